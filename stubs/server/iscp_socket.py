# Stand-in for the speech platform's scoring socket (iscp/ws): WebSocket with FlatBuffers frames, scoring from the audio's loudness.
"""Speech scoring socket of the backend stand-in. Python 3 standard library only.

The app's engine opens `ws://<base>/iscp/ws?appid=<appId>` and sends binary frames: a
FlatBuffers `PayloadTable` whose `id` vector holds header `MessageTable`s (name/value:
appId, method init|stream, type, magicNumber, contentLength, stop) and whose `data` bytes are
the init JSON or the audio. Each answer is a `PayloadTable` whose `data` is a `RecordTable`
(name = code, label = result JSON, tag = message, timestamp).

The init frame is checked (appId and refText required) and acknowledged with code 10000 and
no result; audio is collected until the frame with stop=1, then it is scored: 20 ms frames
louder than an RMS of 1000 count as voiced, the score is the voiced time against 350 ms a word
of the reference text, and each word gets the voiced span in turn. The audio is kept under the
state's uploads and its URL returned (urlStatus 1), so the app needs no upload of its own.
Audio formats: pcm (16 kHz s16le), opus (as coded by the app's codec stand-in: one mu-law byte a
sample), mp3 (not decoded: its length at 24 kbps counts as voiced).
"""

import array
import base64
import hashlib
import json
import math
import re
import struct
import sys
import time
import types
import uuid

GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"
OK = 10000
VOICED_RMS = 1000
MS_PER_WORD = 350


# ---- FlatBuffers, read and written by hand ------------------------------------------------------

def _u32(buf, pos):
    return struct.unpack_from("<I", buf, pos)[0]


def _field(buf, table, slot):
    """Absolute position of a table field, or None when absent."""
    vtable = table - struct.unpack_from("<i", buf, table)[0]
    vt_size = struct.unpack_from("<H", buf, vtable)[0]
    at = 4 + 2 * slot
    if at >= vt_size:
        return None
    off = struct.unpack_from("<H", buf, vtable + at)[0]
    return table + off if off else None


def _vector(buf, table, slot):
    """(start, length) of a vector field, or (0, 0)."""
    pos = _field(buf, table, slot)
    if pos is None:
        return 0, 0
    vec = pos + _u32(buf, pos)
    return vec + 4, _u32(buf, vec)


def _string(buf, table, slot):
    start, n = _vector(buf, table, slot)
    return bytes(buf[start:start + n]).decode("utf-8") if n or start else None


def parse_payload(buf):
    """Headers (name -> value) and data bytes of a PayloadTable."""
    root = _u32(buf, 0)
    headers = {}
    start, n = _vector(buf, root, 0)
    for i in range(n):
        elem = start + 4 * i
        table = elem + _u32(buf, elem)
        headers[_string(buf, table, 0)] = _string(buf, table, 1)
    start, n = _vector(buf, root, 1)
    return headers, bytes(buf[start:start + n])


def build_table(fields):
    """A buffer whose root table holds the fields in slot order: str (string), bytes (byte
    vector), int (int64) or None (absent)."""
    n = len(fields)
    vt_size = 4 + 2 * n
    table = 4 + vt_size
    table += (-table) % 4
    inline, offsets, size = [], [0] * n, 4
    for slot, value in enumerate(fields):
        if value is None:
            continue
        offsets[slot] = size
        inline.append((slot, size, value))
        size += 8 if isinstance(value, int) else 4
    buf = bytearray(table + size)
    struct.pack_into("<I", buf, 0, table)
    struct.pack_into("<HH", buf, 4, vt_size, size)
    for slot, off in enumerate(offsets):
        struct.pack_into("<H", buf, 8 + 2 * slot, off)
    struct.pack_into("<i", buf, table, table - 4)
    for slot, off, value in inline:
        at = table + off
        if isinstance(value, int):
            struct.pack_into("<q", buf, at, value)
            continue
        data = value.encode("utf-8") + b"\0" if isinstance(value, str) else bytes(value)
        buf += b"\0" * ((-len(buf)) % 4)
        obj = len(buf)
        length = len(data) - 1 if isinstance(value, str) else len(data)
        buf += struct.pack("<I", length) + data
        struct.pack_into("<I", buf, at, obj - at)
    return bytes(buf)


def record(code, message, label):
    """One answer frame: a PayloadTable carrying a RecordTable."""
    rec = build_table([str(code), label, message, int(time.time() * 1000)])
    return build_table([None, rec])


# ---- WebSocket (RFC 6455), server side, no extensions -------------------------------------------

def _read_frame(rfile):
    head = rfile.read(2)
    if len(head) < 2:
        return True, None, b""
    fin, op, n = head[0] & 0x80, head[0] & 0x0F, head[1] & 0x7F
    if n == 126:
        n = struct.unpack(">H", rfile.read(2))[0]
    elif n == 127:
        n = struct.unpack(">Q", rfile.read(8))[0]
    mask = rfile.read(4) if head[1] & 0x80 else None
    data = rfile.read(n)
    if mask:
        data = bytes(b ^ mask[i % 4] for i, b in enumerate(data))
    return bool(fin), op, data


def _read_message(rfile):
    fin, op, data = _read_frame(rfile)
    while not fin and op is not None:
        fin, more_op, more = _read_frame(rfile)
        if more_op is None:
            return None, b""
        data += more
    return op, data


def _send(wfile, op, data):
    n = len(data)
    head = bytes([0x80 | op])
    if n < 126:
        head += bytes([n])
    elif n < 65536:
        head += bytes([126]) + struct.pack(">H", n)
    else:
        head += bytes([127]) + struct.pack(">Q", n)
    wfile.write(head + data)
    wfile.flush()


# ---- scoring ------------------------------------------------------------------------------------

def _mulaw_to_linear(b):
    u = ~b & 0xFF
    sample = ((((u & 0x0F) << 3) + 0x84) << ((u >> 4) & 0x07)) - 0x84
    return -sample if u & 0x80 else sample


MULAW = [_mulaw_to_linear(b) for b in range(256)]


def decode(audio, fmt):
    """16 kHz samples of the audio, or None when the format is not decoded here."""
    if fmt == "opus":
        return [MULAW[b] for b in audio]
    if fmt == "mp3":
        return None
    samples = array.array("h")
    samples.frombytes(audio[:len(audio) - len(audio) % 2])
    if sys.byteorder != "little":
        samples.byteswap()
    return samples


def score(cfg, audio, app_id, store_audio):
    fmt = cfg.get("audioFormat") or "pcm"
    samples = decode(audio, fmt)
    if samples is None:
        total_ms = len(audio) * 8 // 24
        voiced = [(0, total_ms)] if total_ms else []
    else:
        total_ms = len(samples) // 16
        voiced = []
        for i in range(0, len(samples) - 319, 320):
            frame = samples[i:i + 320]
            if math.sqrt(sum(s * s for s in frame) / 320.0) > VOICED_RMS:
                voiced.append((i // 16, i // 16 + 20))
    words = re.findall(r"[A-Za-z0-9']+", cfg.get("refText") or "") or [cfg.get("refText")]
    voiced_ms = sum(end - start for start, end in voiced)
    overall = int(round(min(1.0, voiced_ms / float(MS_PER_WORD * len(words))) * 100))
    start = voiced[0][0] if voiced else 0
    end = voiced[-1][1] if voiced else 0
    step = (end - start) / float(len(words))
    details = [{"char": w, "score": overall, "type": 0,
                "startTime": int(start + i * step), "endTime": int(start + (i + 1) * step)}
               for i, w in enumerate(words)]
    score_id = uuid.uuid4().hex
    url = store_audio("ISCP/%s/%s.%s" % (app_id or "app", score_id, fmt), audio)
    view = {"overall": overall, "accuracy": overall, "integrity": overall, "fluency": overall,
            "rhythm": overall, "details": details, "tipId": 0, "tipMsg": "",
            "rec": " ".join(words) if overall >= 60 else "", "recordDuration": total_ms,
            "start": start, "end": end, "total": total_ms, "vadStatus": 0,
            "audioUrl": url, "longTermUrl": url, "urlStatus": 1}
    return {"type": "eval", "last": True, "scoreId": score_id, "view": view}


# ---- one connection -----------------------------------------------------------------------------

def serve(handler, app, query):
    """Answers an upgrade request on the handler's connection until the client closes it."""
    key = handler.headers.get("Sec-WebSocket-Key")
    handler.close_connection = True
    if not key:
        handler.send_error(400, "not a WebSocket request")
        return
    accept = base64.b64encode(hashlib.sha1((key + GUID).encode()).digest()).decode()
    handler.send_response(101, "Switching Protocols")
    handler.send_header("Upgrade", "websocket")
    handler.send_header("Connection", "Upgrade")
    handler.send_header("Sec-WebSocket-Accept", accept)
    handler.end_headers()
    handler.wfile.flush()
    host = handler.headers.get("Host") or "127.0.0.1"
    target = types.SimpleNamespace(base="http://%s/" % host)
    cfg, audio = None, bytearray()
    while True:
        op, data = _read_message(handler.rfile)
        if op is None or op == 8:
            try:
                _send(handler.wfile, 8, data[:2] if data else b"")
            except OSError:
                pass
            return
        if op == 9:
            _send(handler.wfile, 10, data)
            continue
        if op != 2:
            continue
        headers, body = parse_payload(data)
        if headers.get("method") == "init":
            try:
                cfg = json.loads(body.decode("utf-8"))
            except ValueError:
                cfg = None
                _send(handler.wfile, 2, record(40002, "init is not JSON", ""))
                continue
            if not (cfg.get("appId") or query.get("appid")):
                _send(handler.wfile, 2, record(40001, "appId is required", ""))
            elif not (cfg.get("refText") or "").strip():
                _send(handler.wfile, 2, record(40003, "refText is empty", ""))
            else:
                _send(handler.wfile, 2, record(OK, "success", ""))
            continue
        if cfg is None:
            _send(handler.wfile, 2, record(40004, "stream before init", ""))
            continue
        audio += body
        if headers.get("stop") == "1":
            app_id = cfg.get("appId") or query.get("appid")
            result = score(cfg, bytes(audio), app_id,
                           lambda rel, payload: app.store_upload(target, rel, payload))
            app.s.append("iscp_scores", {"appId": app_id, "scoreId": result["scoreId"],
                                         "refText": cfg.get("refText"), "overall": result["view"]["overall"],
                                         "audioUrl": result["view"]["audioUrl"]})
            _send(handler.wfile, 2, record(OK, "success", json.dumps(result)))
            audio = bytearray()
