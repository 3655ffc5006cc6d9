#!/usr/bin/env python3
# Stand-in for the app's backend servers (learning API, account/UC login, parent-app API, report, config and storage hosts).
"""Backend stand-in: one small HTTP server that answers every host the app calls.

Start:  python3 stubs/server/server.py --port 8765 [--data DIR] [--state DIR]

It reads editable JSON under data/ (students, families, schedules, lessons, songs,
remarks, versions, ads, configs), builds the lesson resource zips from data/resources/
at start, and keeps what the app posts under the state folder (git-ignored), so a
later read shows it. It binds 127.0.0.1 only and prints each SMS code it issues.
Python 3 standard library only.
"""

import argparse
import datetime
import email.parser
import email.policy
import hashlib
import json
import os
import random
import re
import secrets
import sys
import threading
import time
import urllib.parse
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

import iscp_socket

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.RLock()

# Path prefixes under which the account hosts are mounted; routes are matched with them removed.
ACCOUNT_PREFIXES = ("/pub/union-account", "/rest/ucaccount")


class HttpError(Exception):
    def __init__(self, status, body, headers=None):
        super().__init__(status)
        self.status = status
        self.body = body
        self.headers = headers or {}


def now_ms():
    return int(time.time() * 1000)


def now_text():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def log(*parts):
    print("[backend]", *parts, flush=True)


class Store:
    """Editable data (read at start) plus the writable state folder."""

    def __init__(self, data_dir, state_dir):
        self.data_dir = data_dir
        self.state_dir = state_dir
        os.makedirs(state_dir, exist_ok=True)
        self.settings = self._data("settings.json", {})
        self.families = self._data("families.json", [])
        self.courses = self._data("courses.json", [])
        self.schedules = self._data("schedules.json", [])
        self.lessons = {l["lessonId"]: l for l in self._data("lessons.json", [])}
        self.songs = self._data("songs.json", [])
        self.remarks = self._data("remarks.json", [])
        self.versions = self._data("versions.json", [])
        self.ads = self._data("ads.json", {})
        self.configs = self._data("configs.json", {})
        self.regions = self._data("regions.json", [])
        self.today = datetime.date.today()
        self.zips = {}
        self._build_zips()

    def _data(self, name, default):
        path = os.path.join(self.data_dir, name)
        if not os.path.exists(path):
            return default
        with open(path, encoding="utf-8") as f:
            return json.load(f)

    def _build_zips(self):
        """Zips every folder under data/resources into state/zips; remembers md5 and size."""
        src_root = os.path.join(self.data_dir, "resources")
        out_root = os.path.join(self.state_dir, "zips")
        os.makedirs(out_root, exist_ok=True)
        if not os.path.isdir(src_root):
            return
        for name in sorted(os.listdir(src_root)):
            src = os.path.join(src_root, name)
            if not os.path.isdir(src):
                continue
            out = os.path.join(out_root, name + ".zip")
            with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
                for dp, dn, fn in os.walk(src):
                    dn.sort()
                    for f in sorted(fn):
                        full = os.path.join(dp, f)
                        info = zipfile.ZipInfo(os.path.relpath(full, src_root).replace(os.sep, "/"), (2020, 1, 1, 0, 0, 0))  # under its own folder, as the app unpacks into its save dir
                        info.compress_type = zipfile.ZIP_DEFLATED
                        with open(full, "rb") as fh:
                            z.writestr(info, fh.read())
            with open(out, "rb") as fh:
                digest = hashlib.md5(fh.read()).hexdigest()
            self.zips[name] = {"path": out, "md5": digest, "size": os.path.getsize(out)}

    # ---- state: one JSON file per collection -------------------------------------------------

    def _state_path(self, name):
        return os.path.join(self.state_dir, name + ".json")

    def load(self, name, default):
        with LOCK:
            path = self._state_path(name)
            if not os.path.exists(path):
                return default
            with open(path, encoding="utf-8") as f:
                return json.load(f)

    def save(self, name, value):
        with LOCK:
            path = self._state_path(name)
            tmp = path + ".tmp"
            with open(tmp, "w", encoding="utf-8") as f:
                json.dump(value, f, ensure_ascii=False, indent=1)
            os.replace(tmp, path)

    def append(self, name, record):
        with LOCK:
            items = self.load(name, [])
            record = dict(record)
            record.setdefault("id", (max([r.get("id", 0) for r in items if isinstance(r.get("id"), int)] or [0]) + 1))
            record.setdefault("time", now_text())
            items.append(record)
            self.save(name, items)
            return record

    # ---- families and students ----------------------------------------------------------------

    def all_families(self):
        return self.families + self.load("families", [])

    def family(self, family_id):
        for f in self.all_families():
            if str(f["familyId"]) == str(family_id):
                return f
        return None

    def family_by_phone(self, phone):
        phone = str(phone or "").strip()
        for f in self.all_families():
            if str(f.get("phone")) == phone:
                return f
        return None

    def password_of(self, family):
        return self.load("passwords", {}).get(family["familyId"], family.get("password"))

    def student(self, student_id):
        for f in self.all_families():
            for s in f.get("students", []):
                if str(s["studentId"]) == str(student_id):
                    return f, s
        return None, None

    # ---- sessions ---------------------------------------------------------------------------

    def new_session(self, family, via):
        token = "tk-" + secrets.token_hex(12)
        with LOCK:
            sessions = self.load("sessions", {})
            sessions[token] = {"familyId": family["familyId"], "via": via, "created": now_text()}
            self.save("sessions", sessions)
        return token

    def session_family(self, token):
        if not token:
            return None
        for f in self.all_families():
            if token in f.get("tokens", []):
                return f
        s = self.load("sessions", {}).get(token)
        return self.family(s["familyId"]) if s else None

    def end_session(self, token):
        with LOCK:
            sessions = self.load("sessions", {})
            ended = sessions.pop(token, None)
            self.save("sessions", sessions)
            return ended is not None

    # ---- coins ------------------------------------------------------------------------------

    def coin_total(self, student_id):
        _, s = self.student(student_id)
        base = int(s.get("goldCoin", 0)) if s else 0
        return base + sum(int(c["amount"]) for c in self.load("coins", []) if str(c["studentId"]) == str(student_id))

    def coins_today(self, student_id):
        day = datetime.date.today().isoformat()
        return sum(int(c["amount"]) for c in self.load("coins", [])
                   if str(c["studentId"]) == str(student_id) and c["time"].startswith(day))

    def add_coins(self, student_id, amount, reason, ref=None):
        """Adds coins within the daily limit; returns (added, limited)."""
        limit = int(self.settings.get("coins", {}).get("dailyLimit", 0) or 0)
        amount = max(0, int(amount))
        limited = False
        with LOCK:
            if limit:
                room = max(0, limit - self.coins_today(student_id))
                if amount > room:
                    amount, limited = room, True
            if amount:
                self.append("coins", {"studentId": str(student_id), "amount": amount, "reason": reason, "ref": ref})
        return amount, limited

    # ---- schedules and lessons --------------------------------------------------------------

    def schedule_date(self, sch):
        if sch.get("scheduleDate"):
            return datetime.date.fromisoformat(sch["scheduleDate"])
        if "startMinutes" in (sch.get("onlineClass") or {}):
            return self.class_start(sch).date()
        return self.today + datetime.timedelta(days=int(sch.get("dayOffset", 0)))

    def class_start(self, sch):
        # a live class starts at its "time" on the schedule's day, or "startMinutes" from now
        oc = sch["onlineClass"]
        if "startMinutes" in oc:
            now = datetime.datetime.now().replace(second=0, microsecond=0)
            return now + datetime.timedelta(minutes=int(oc["startMinutes"]))
        return datetime.datetime.combine(self.schedule_date(sch), datetime.time.fromisoformat(oc.get("time", "00:00")))

    def class_status(self, sch):
        # 0 coming (the room opens 15 minutes before), 1 opening soon, 2 live, 4 over (playback)
        start, now = self.class_start(sch), datetime.datetime.now()
        if now < start - datetime.timedelta(minutes=15):
            return 0
        if now < start:
            return 1
        return 2 if now < start + datetime.timedelta(minutes=int(sch["onlineClass"].get("minutes", 25))) else 4

    def schedules_of(self, student_id):
        items = [s for s in self.schedules if str(s["studentId"]) == str(student_id)]
        return sorted(items, key=lambda s: (self.schedule_date(s), s["scheduleId"]))

    def schedule(self, schedule_id):
        for s in self.schedules:
            if int(s["scheduleId"]) == int(schedule_id):
                return s
        return None

    def finished_contents(self, student_id, schedule_id):
        done = {}
        for r in self.load("study_records", []):
            if str(r["studentId"]) == str(student_id) and int(r.get("scheduleId") or 0) == int(schedule_id):
                done[int(r["contentId"])] = max(done.get(int(r["contentId"]), 0), int(r.get("stars", 0)))
        return done

    def content_ids(self, lesson):
        return [c["id"] for m in lesson.get("modules", []) for c in m.get("contents", [])]


def parse_args():
    p = argparse.ArgumentParser(description="Backend stand-in for the Nezha app (127.0.0.1 only).")
    p.add_argument("--port", type=int, default=8765, help="port to listen on (0 picks a free one)")
    p.add_argument("--data", default=os.path.join(HERE, "data"), help="folder of editable JSON data")
    p.add_argument("--state", default=os.path.join(HERE, "state"), help="writable folder for what the app posts")
    p.add_argument("--port-file", help="write the bound port to this file once listening")
    return p.parse_args()


class Request:
    def __init__(self, handler, method, raw_path, body):
        self.handler = handler
        self.method = method
        parts = urllib.parse.urlsplit(raw_path)
        path = urllib.parse.unquote(parts.path).rstrip()
        self.path = re.sub(r"/+", "/", "/" + path.lstrip("/"))
        self.query = {k: v[-1] for k, v in urllib.parse.parse_qs(parts.query, keep_blank_values=True).items()}
        self.headers = handler.headers
        self.raw = body
        self.json = None
        self.form = {}
        self.files = {}
        ctype = (self.headers.get("Content-Type") or "").lower()
        if body:
            if "multipart/form-data" in ctype:
                self._multipart(body)
            elif "application/x-www-form-urlencoded" in ctype:
                self.form = {k: v[-1] for k, v in urllib.parse.parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}
            else:
                try:
                    self.json = json.loads(body.decode("utf-8"))
                except ValueError:
                    self.json = None
        host = self.headers.get("Host") or "127.0.0.1"
        self.base = "http://%s/" % host

    def _multipart(self, body):
        head = "Content-Type: %s\r\nMIME-Version: 1.0\r\n\r\n" % self.headers.get("Content-Type")
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head.encode() + body)
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            filename = part.get_filename()
            payload = part.get_payload(decode=True) or b""
            if filename is not None:
                self.files[name or filename] = (filename, payload)
            elif name:
                self.form[name] = payload.decode("utf-8", "replace")

    def body(self):
        """The posted fields whatever the encoding (JSON object, form or multipart fields)."""
        if isinstance(self.json, dict):
            return self.json
        return dict(self.form)

    def param(self, *names, default=None):
        b = self.body()
        for n in names:
            for src in (self.query, b):
                if src.get(n) not in (None, ""):
                    return src[n]
        return default

    def token(self):
        auth = (self.headers.get("Authorization") or "").strip()
        if auth.lower().startswith("bearer "):
            auth = auth[7:].strip()
        if auth and auth.lower() not in ("null", "bearer"):
            return auth
        cookie = self.headers.get("Cookie") or ""
        m = re.search(r"(?:^|;\s*)token=([^;]+)", cookie)
        if m:
            return m.group(1)
        return self.query.get("token") or (self.body().get("token") if isinstance(self.body().get("token"), str) else None)


class App:
    def __init__(self, store):
        self.s = store
        self.routes = []
        self._routes()

    # ---- helpers ----------------------------------------------------------------------------

    def fill(self, value, req):
        """Replaces {base} in data strings with this server's base URL."""
        if isinstance(value, str):
            return value.replace("{base}", req.base)
        if isinstance(value, list):
            return [self.fill(v, req) for v in value]
        if isinstance(value, dict):
            return {k: self.fill(v, req) for k, v in value.items()}
        return value

    @staticmethod
    def ok(data=None, message="success"):
        return {"code": 200, "message": message, "data": data}

    @staticmethod
    def fail(code, message):
        return {"code": code, "message": message, "data": None}

    def family_of(self, req):
        fam = self.s.session_family(req.token())
        if not fam:
            raise HttpError(403, {"code": "403", "message": "login expired, please sign in again"})
        return fam

    def student_of(self, req):
        """The signed-in family's student named by the studentId the app sends (common params)."""
        fam = self.family_of(req)
        sid = req.param("studentId")
        students = fam.get("students", [])
        if sid:
            for st in students:
                if str(st["studentId"]) == str(sid):
                    return fam, st
            raise HttpError(200, self.fail(404, "student %s is not in this family" % sid))
        if not students:
            raise HttpError(200, self.fail(404, "this family has no student"))
        return fam, students[0]

    @staticmethod
    def counts(rating):
        """Right and wrong answers of a posted rating object (bean field names vary by call)."""
        rating = rating if isinstance(rating, dict) else {}
        def first(*names):
            for n in names:
                if rating.get(n) not in (None, ""):
                    v = rating[n]
                    return int(v) if not isinstance(v, bool) else int(v)
            return 0
        return first("right", "rightCount", "rightNum"), first("wrong", "wrongCount", "wrongNum")

    @staticmethod
    def page(items, req, default_size=10):
        try:
            num = max(1, int(req.param("pageNum", default=1)))
            size = max(1, int(req.param("pageSize", default=default_size)))
        except ValueError:
            raise HttpError(200, App.fail(400, "pageNum and pageSize must be numbers"))
        start = (num - 1) * size
        return items[start:start + size], start + size < len(items), len(items)

    def route(self, method, pattern):
        def deco(fn):
            self.routes.append((method, re.compile("^" + pattern + "/?$"), fn))
            return fn
        return deco

    def dispatch(self, req):
        path = req.path
        for prefix in ACCOUNT_PREFIXES:
            if path.startswith(prefix + "/"):
                path = path[len(prefix):]
                break
        for method, rx, fn in self.routes:
            m = rx.match(path)
            if m and method == req.method:
                return fn(req, *m.groups())
        if req.method in ("GET", "HEAD"):
            return self.static(req)
        raise HttpError(404, {"code": 404, "message": "no such endpoint: %s %s" % (req.method, req.path)})

    def static(self, req):
        """Built zips, data/files, and uploads read back (path as uploaded)."""
        p = req.path
        if p.startswith("/zips/"):
            z = self.s.zips.get(os.path.splitext(p[len("/zips/"):])[0])
            if z:
                return ("file", z["path"])
        roots = [("/files/", os.path.join(self.s.data_dir, "files")),
                 ("/uploads/", os.path.join(self.s.state_dir, "uploads")),
                 ("/reports/", os.path.join(self.s.state_dir, "reports")),
                 ("/", os.path.join(self.s.data_dir, "files")),
                 ("/", os.path.join(self.s.state_dir, "uploads"))]
        for prefix, root in roots:
            if p.startswith(prefix):
                full = os.path.realpath(os.path.join(root, p[len(prefix):]))
                # a web page's path names its file without the .html
                for f in (full, full + ".html"):
                    if f.startswith(os.path.realpath(root) + os.sep) and os.path.isfile(f):
                        return ("file", f)
        raise HttpError(404, {"code": 404, "message": "not found: %s" % p})

    # ---- views shared by several endpoints ------------------------------------------------

    def zip_url(self, req, name):
        return req.base + "zips/" + name + ".zip" if name in self.s.zips else ""

    def schedule_item(self, req, sch, student_id):
        lesson = self.s.lessons.get(sch.get("lessonId"), {})
        date = self.s.schedule_date(sch)
        done = self.s.finished_contents(student_id, sch["scheduleId"])
        ids = self.s.content_ids(lesson)
        finished = bool(ids) and all(i in done for i in ids)
        unlocked = date <= datetime.date.today()
        finish_type = 0
        if finished:
            # 1: finished by the schedule's day, 2: finished later (the app shows it as made up).
            last = max(r["time"] for r in self.s.load("study_records", [])
                       if str(r["studentId"]) == str(student_id) and int(r.get("scheduleId") or 0) == int(sch["scheduleId"]))
            finish_type = 1 if last[:10] <= date.isoformat() else 2
        item = {
            "scheduleId": sch["scheduleId"],
            "scheduleDate": date.isoformat(),
            "showDate": "%d月%d日" % (date.month, date.day),
            "scheduleType": sch.get("scheduleType", 1),
            "courseType": sch.get("courseType", 1),
            "title": sch.get("title", lesson.get("lessonTitle")),
            "subtitle": sch.get("subtitle", lesson.get("lessonSubtitle")),
            "cover": sch.get("cover", lesson.get("lessonCover")),
            "weekNum": sch.get("weekNum", lesson.get("weekNum", 0)),
            "dayNum": sch.get("dayNum", 0),
            "isUnlocked": unlocked,
            "isFinished": finished,
            "finishType": finish_type,
            "status": 0 if finished else (1 if unlocked else 2),
            "stars": sum(done.values()),
            "lessonInfo": {"lessonId": sch.get("lessonId"), "lessonTypeName": sch.get("lessonTypeName", "主修课"),
                           "lessonTypeColor": sch.get("lessonTypeColor", "#FF9A2E")},
            "cardImageInfo": {"padUrl": sch.get("cover", lesson.get("lessonCover")), "phoneUrl": sch.get("cover", lesson.get("lessonCover"))},
            "h5": sch.get("h5"),
            "appJump": sch.get("appJump"),
            "onlineClass": None,
        }
        oc = sch.get("onlineClass")
        if oc:
            item["onlineClass"] = {"id": oc["onlineClassId"], "teacherName": oc.get("teacherName"),
                                   "teacherAvatar": oc.get("teacherAvatar"),
                                   "scheduleTimeShow": self.s.class_start(sch).strftime("%Y-%m-%d %H:%M"),
                                   "status": self.s.class_status(sch)}
        return self.fill(item, req)

    def lesson_detail(self, req, lesson, schedule=None, student_id=None):
        done = self.s.finished_contents(student_id, schedule["scheduleId"]) if schedule and student_id else {}
        reads = set(self.s.load("report_reads", {}).get(str(student_id), []))
        modules = []
        unlocked_next = True
        for m in lesson.get("modules", []):
            contents = []
            for c in m.get("contents", []):
                fin = c["id"] in done
                status = 0 if fin else (1 if unlocked_next else 2)
                if not fin:
                    unlocked_next = False
                contents.append(dict(c, status=status, finished=fin, resources=[dict(r) for r in c.get("resources", [])]))
            modules.append(dict(m, contents=contents))
        ids = self.s.content_ids(lesson)
        all_done = bool(ids) and all(i in done for i in ids)
        report = lesson.get("report", {})
        remark_ids = [r for r in self.s.remarks if str(r.get("studentId")) == str(student_id) and r.get("lessonId") == lesson["lessonId"]]
        z = self.s.zips.get(lesson.get("zipDir", ""), {})
        data = {
            "lessonId": lesson["lessonId"],
            "scheduleId": schedule["scheduleId"] if schedule else 0,
            "lessonTitle": lesson.get("lessonTitle"),
            "lessonSubtitle": lesson.get("lessonSubtitle"),
            "lessonCover": lesson.get("lessonCover"),
            "lessonType": lesson.get("lessonType", 1),
            "version": lesson.get("version", 1),
            "weekNum": lesson.get("weekNum", 0),
            "stars": sum(done.values()),
            "success": True,
            "isTeacherRemark": bool(remark_ids),
            "zip": self.zip_url(req, lesson.get("zipDir", "")),
            "zipMd5": z.get("md5", ""),
            "switches": {"subtitle": bool(lesson.get("subtitle", False))},
            "modules": modules,
            "lessonReport": {"cnName": report.get("cnName"), "enName": report.get("enName"),
                             "status": 1 if all_done else 2, "isOpen": all_done,
                             "data": {"url": report.get("url"), "readStatus": 1 if lesson["lessonId"] in reads else 0}},
            "extendList": lesson.get("extendList", []),
            "resourceGames": [{"id": g["id"], "name": g.get("name"), "zipUrl": self.zip_url(req, g.get("zipDir", "")),
                               "zipMd5": self.s.zips.get(g.get("zipDir", ""), {}).get("md5", "")}
                              for g in lesson.get("resourceGames", [])],
        }
        return self.fill(data, req)

    def lesson_or_404(self, lesson_id):
        try:
            lesson = self.s.lessons.get(int(lesson_id))
        except (TypeError, ValueError):
            lesson = None
        if not lesson:
            raise HttpError(200, self.fail(404, "no lesson %s" % lesson_id))
        return lesson

    def schedule_of_student(self, schedule_id, student):
        sch = self.s.schedule(schedule_id)
        if not sch or str(sch["studentId"]) != str(student["studentId"]):
            raise HttpError(200, self.fail(404, "no schedule %s for student %s" % (schedule_id, student["studentId"])))
        return sch

    def remark_list(self, req, student_id, lesson_id=None):
        reads = set(self.s.load("remark_reads", {}).get(str(student_id), []))
        items = []
        for r in self.s.remarks:
            if str(r.get("studentId")) == str(student_id) and (lesson_id is None or int(r.get("lessonId")) == int(lesson_id)):
                items.append(dict(r, fromTeacher=True, sourceType=1, readStatus=1 if r["id"] in reads else 0))
        for r in self.s.load("student_remarks", []):
            if str(r.get("studentId")) == str(student_id) and (lesson_id is None or int(r.get("lessonId")) == int(lesson_id)):
                items.append(dict(r, fromTeacher=False, sourceType=2, readStatus=1))
        items.sort(key=lambda r: (r["createTime"], r["id"]))
        gap = datetime.timedelta(minutes=int(self.s.settings.get("showTimeGapMinutes", 5)))
        last = None
        for r in items:
            t = datetime.datetime.strptime(r["createTime"], "%Y-%m-%d %H:%M:%S")
            r["showTime"] = last is None or t - last >= gap
            r["createTime"] = int(t.timestamp() * 1000)  # the app formats it as epoch milliseconds
            last = t
        return self.fill(items, req)

    # ---- sign-in stand-in ---------------------------------------------------------------------

    def issue_sms(self, req, phone, purpose):
        phone = str(phone or "").strip()
        if not re.fullmatch(r"\+?\d{5,15}", phone):
            raise HttpError(400, {"code": 400, "msg": "PARAMETER_ERROR", "message": "bad phone number", "desc": "bad phone number"})
        st = self.s.settings
        with LOCK:
            codes = self.s.load("sms_codes", {})
            prev = codes.get(phone)
            if prev and time.time() - prev["sentAt"] < int(st.get("smsResendSeconds", 30)):
                raise HttpError(400, {"code": 400, "msg": "VERIFY_CODE_SEC_REPEAT", "message": "VERIFY_CODE_SEC_REPEAT",
                                      "desc": "code sent too often"})
            code = "".join(random.choice("0123456789") for _ in range(int(st.get("smsCodeLength", 6))))
            codes[phone] = {"code": code, "sentAt": time.time(), "purpose": purpose,
                            "sends": [t for t in (prev or {}).get("sends", []) if time.time() - t < 3600] + [time.time()]}
            self.s.save("sms_codes", codes)
        log("SMS code for %s (%s): %s" % (phone, purpose, code))
        return code

    def check_sms(self, phone, code):
        """Returns None when the code is right, else the error name the app maps to its text."""
        codes = self.s.load("sms_codes", {})
        entry = None
        if phone:
            entry = codes.get(str(phone).strip())
        else:
            for p, e in codes.items():
                if e["code"] == str(code):
                    phone, entry = p, e
        if not entry or entry["code"] != str(code).strip():
            return "VERIFY_CODE_ERROR", phone
        if time.time() - entry["sentAt"] > int(self.s.settings.get("smsCodeTtlSeconds", 600)):
            return "VERIFY_CODE_EXPIRED", phone
        with LOCK:
            codes = self.s.load("sms_codes", {})
            codes.pop(str(phone), None)
            self.s.save("sms_codes", codes)
        return None, phone

    def captcha_needed(self, req, phone):
        """The captcha step: asked for on every send when captchaAlways, after too many sends in
        an hour, or for a number a test marked (POST /stub/captcha). A request carrying an issued
        challenge of this number with the answer issued for it (validate) and a seccode passes."""
        challenge = req.headers.get("vk-gt-challenge")
        pending = self.s.load("captchas", {})
        issued = pending.get(challenge) if challenge else None
        if issued and issued["phone"] == str(phone) and req.headers.get("vk-gt-validate") == issued["validate"] \
                and req.headers.get("vk-gt-seccode"):
            with LOCK:
                pending = self.s.load("captchas", {})
                pending.pop(challenge, None)
                self.s.save("captchas", pending)
                due = self.s.load("captcha_due", [])
                self.s.save("captcha_due", [p for p in due if p != str(phone)])
            return None
        st = self.s.settings
        sends = self.s.load("sms_codes", {}).get(str(phone), {}).get("sends", [])
        recent = [t for t in sends if time.time() - t < 3600]
        if st.get("captchaAlways") or len(recent) >= int(st.get("captchaAfterSmsPerHour", 5)) \
                or str(phone) in self.s.load("captcha_due", []):
            challenge, answer = secrets.token_hex(16), secrets.token_hex(16)
            with LOCK:
                pending = self.s.load("captchas", {})
                pending[challenge] = {"phone": str(phone), "validate": answer, "at": now_text()}
                self.s.save("captchas", pending)
            log("captcha challenge for %s: %s (answer %s)" % (phone, challenge, answer))
            return {"vk-gt-challenge": challenge, "vk-gt": "stand-in-gt", "vk-gt-initsuccess": "1", "vk-gt-newcaptcha": "true"}
        return None

    def family_for_login(self, phone, create=False):
        fam = self.s.family_by_phone(phone)
        if fam or not create:
            return fam
        with LOCK:
            fams = self.s.load("families", [])
            n = len(self.s.all_families()) + 1
            fam = {"familyId": "f9%03d" % n, "unionId": "u9%03d" % n, "parentId": "p9%03d" % n, "phone": str(phone),
                   "parentName": str(phone), "students": [{"studentId": "9%03d" % n, "englishName": "Kid", "name": "Kid",
                                                           "gender": "1", "goldCoin": 0, "courseNameList": []}]}
            fams.append(fam)
            self.s.save("families", fams)
        log("new family %s for %s" % (fam["familyId"], phone))
        return fam

    def login_result(self, req, fam, via, function="login"):
        """LoginResult of the account library: token, cookies, parent and babies."""
        token = self.s.new_session(fam, via)
        host = urllib.parse.urlsplit(req.base).hostname
        cookies = [{"url": req.base, "setCookie": "token=%s; Domain=%s; Path=/" % (token, host)}]
        babys = [{"baby": {"id": str(st["studentId"]), "avatar": st.get("avatar"), "avatarUrl": st.get("avatar"),
                           "englishName": st.get("englishName"), "chineseName": st.get("name"), "gender": st.get("gender"),
                           "lifeCycle": st.get("lifeCycle"), "courseTypeName": ", ".join(st.get("courseNameList", [])),
                           "courseTypeImg": None},
                  "lifeCycle": st.get("lifeCycle"),
                  "setCookies": [{"url": req.base, "setCookie": "mbstudentid=%s; Domain=%s; Path=/" % (st["studentId"], host)}]}
                 for st in fam.get("students", [])]
        return self.fill({"token": token, "setcookie": cookies, "function": function, "extra": {"familyId": fam["familyId"]},
                          "studentList": {"parent": {"id": fam["parentId"]}, "babys": babys}}, req)

    @staticmethod
    def decode_alias(alias):
        """The account libraries RSA-encrypt the phone; a stand-in can't read that, so it
        takes a plain (or base64 of plain) phone number and otherwise returns None."""
        alias = str(alias or "").strip()
        if re.fullmatch(r"\+?\d{5,15}", alias):
            return alias
        try:
            import base64
            plain = base64.b64decode(alias, validate=False).decode("utf-8")
            if re.fullmatch(r"\+?\d{5,15}", plain):
                return plain
        except Exception:
            pass
        return None

    # ---- routes -------------------------------------------------------------------------------

    def _routes(self):
        R = self.route
        s = self.s

        # -- learning API (NetApi / VKRoomService) --

        @R("GET", r"/api/v1/learning/student/course/courseList")
        def course_list(req):
            fam, st = self.student_of(req)
            courses = [c for c in s.courses if str(st["studentId"]) in [str(i) for i in c.get("studentIds", [])]]
            return self.ok(self.fill({"isScheduleList": bool(s.schedules_of(st["studentId"])),
                                      "courseList": [{k: v for k, v in c.items() if k != "studentIds"} for c in courses]}, req))

        @R("GET", r"/api/v1/learning/schedule/lesson/v3/(\d+)")
        def course_detail(req, schedule_id):
            fam, st = self.student_of(req)
            sch = self.schedule_of_student(schedule_id, st)
            return self.ok(self.lesson_detail(req, self.lesson_or_404(sch["lessonId"]), sch, st["studentId"]))

        @R("GET", r"/api/v1/courseware/source/class/(\d+)")
        def course_preview(req, lesson_id):
            self.family_of(req)
            return self.ok(self.lesson_detail(req, self.lesson_or_404(lesson_id)))

        @R("GET", r"/api/v1/learning/study/preview/resource")
        def preview_resource(req):
            fam, st = self.student_of(req)
            today = datetime.date.today()
            coming = [x for x in s.schedules_of(st["studentId"]) if s.schedule_date(x) >= today]
            items = []
            for sch in coming[:2]:
                lesson = s.lessons.get(sch["lessonId"], {})
                zips = [lesson.get("zipDir", "")] + [g.get("zipDir", "") for g in lesson.get("resourceGames", [])]
                for name in zips:
                    if name in s.zips:
                        items.append({"lessonId": sch["lessonId"], "scheduleId": sch["scheduleId"], "name": name,
                                      "resourceUrl": self.zip_url(req, name), "md5": s.zips[name]["md5"], "size": s.zips[name]["size"]})
            return self.ok({"resourceList": items})

        @R("POST", r"/api/v1/learning/study/attendance")
        def attendance(req):
            fam, st = self.student_of(req)
            b = req.body()
            rec = s.append("attendance", {"studentId": str(st["studentId"]), "scheduleId": b.get("scheduleId"), "lessonId": b.get("lessonId"),
                                          "contentId": b.get("contentId"), "showSubtitle": b.get("showSubtitle")})
            return self.ok({"id": rec["id"]})

        @R("GET", r"/api/v1/learning/schedule/info/(\d+)")
        def schedule_info(req, schedule_id):
            fam, st = self.student_of(req)
            sch = self.schedule_of_student(schedule_id, st)
            item = self.schedule_item(req, sch, st["studentId"])
            future = s.schedule_date(sch) > datetime.date.today()
            return self.ok({"scheduleList": [] if future else [item], "scheduleFutureList": [item] if future else [],
                            "hasMore": False, "currentDate": datetime.date.today().isoformat()})

        @R("POST", r"/api/v1/learning/study/studyRecord")
        def study_record(req):
            fam, st = self.student_of(req)
            b = req.body()
            sch = self.schedule_of_student(b.get("scheduleId"), st)
            lesson = self.lesson_or_404(b.get("lessonId") or sch["lessonId"])
            try:
                content_id = int(b.get("contentId"))
            except (TypeError, ValueError):
                return self.fail(400, "contentId is required")
            if content_id not in s.content_ids(lesson):
                return self.fail(404, "content %s is not in lesson %s" % (content_id, lesson["lessonId"]))
            right, wrong = self.counts(b.get("rating") or b.get("starRating") or b.get("star"))
            most = int(s.settings.get("starsPerContent", 3))
            stars = most if right + wrong == 0 else max(1, round(most * right / float(right + wrong)))
            before = s.finished_contents(st["studentId"], sch["scheduleId"])
            s.append("study_records", {"studentId": str(st["studentId"]), "scheduleId": sch["scheduleId"], "lessonId": lesson["lessonId"],
                                       "contentId": content_id, "version": b.get("version"), "right": right, "wrong": wrong, "stars": stars})
            gained = max(0, stars - before.get(content_id, 0))
            added, limited = s.add_coins(st["studentId"], gained * int(s.settings.get("coins", {}).get("perStar", 1)),
                                         "stars", "%s/%s" % (sch["scheduleId"], content_id))
            after = s.finished_contents(st["studentId"], sch["scheduleId"])
            ids = s.content_ids(lesson)
            finished = all(i in after for i in ids)
            just_finished = finished and not all(i in before for i in ids)
            popup = s.ads.get("lessonFinishedPopup") if just_finished else None
            return self.ok(self.fill({
                "success": True, "isFinished": finished, "itemAmount": added, "animation": added > 0, "limit": limited,
                "starRating": {"stars": stars, "isAnimation": gained > 0},
                "lessonReport": {"url": lesson.get("report", {}).get("url")} if finished else None,
                "popupWindow": {"params": popup} if popup else None}, req))

        def schedule_page(req, only_unfinished):
            fam, st = self.student_of(req)
            today = datetime.date.today()
            items = [self.schedule_item(req, x, st["studentId"]) for x in s.schedules_of(st["studentId"])]
            past = [i for i in items if i["scheduleDate"] <= today.isoformat()]
            future = [i for i in items if i["scheduleDate"] > today.isoformat()]
            if only_unfinished:
                past = [i for i in past if not i["isFinished"]]
            past.reverse()
            chunk, more, total = self.page(past, req)
            first = int(req.param("pageNum", default=1)) <= 1
            data = {"scheduleList": chunk, "scheduleFutureList": future if first and not only_unfinished else [],
                    "hasMore": more, "total": total, "currentDate": today.isoformat(),
                    "hasSystemCourse": any(i["scheduleType"] == 1 for i in items), "success": True,
                    "isHasSystemCourse": any(i["scheduleType"] == 1 for i in items),  # the app's bean field name
                    "banner": self.fill(s.ads.get("scheduleBanner"), req)}
            return self.ok(data)

        @R("GET", r"/api/v1/learning/schedule/scheduleList")
        def schedule_list(req):
            return schedule_page(req, False)

        @R("GET", r"/api/v1/learning/schedule/unfinish/system/scheduleList")
        def unfinished_list(req):
            return schedule_page(req, True)

        @R("POST", r"/api/v1/remark/student/voice")
        def submit_voice(req):
            fam, st = self.student_of(req)
            b = req.body()
            msg = b.get("msg") or {}
            if not msg.get("url"):
                return self.fail(400, "msg.url is required")
            lesson = self.lesson_or_404(b.get("lessonId"))
            with LOCK:
                # Student remarks count from 100001 so their ids never meet the teachers' ones in data/.
                rec = s.append("student_remarks", {"id": 100001 + len(s.load("student_remarks", [])),
                                                   "studentId": str(st["studentId"]), "lessonId": lesson["lessonId"],
                                                   "name": st.get("englishName"), "avatar": st.get("avatar"), "createTime": now_text(),
                                                   "msg": {"url": msg.get("url"), "length": msg.get("length", 0)}})
            return self.ok({"id": rec["id"]})

        @R("GET", r"/api/v1/remark/student/voiceList")
        def voice_list(req):
            fam, st = self.student_of(req)
            lesson = self.lesson_or_404(req.param("lessonId"))
            chunk, more, total = self.page(self.remark_list(req, st["studentId"], lesson["lessonId"]), req)
            return self.ok({"remarkList": chunk, "hasMore": more, "total": total})

        @R("POST", r"/api/v1/remark/student/read")
        def read_remark(req):
            fam, st = self.student_of(req)
            rid = req.body().get("id")
            known = [r["id"] for r in s.remarks if str(r.get("studentId")) == str(st["studentId"])]
            if rid not in known:
                return self.fail(404, "no remark %s for this student" % rid)
            with LOCK:
                reads = s.load("remark_reads", {})
                mine = reads.setdefault(str(st["studentId"]), [])
                if rid not in mine:
                    mine.append(rid)
                s.save("remark_reads", reads)
            return self.ok()

        @R("POST", r"/api/v1/notice/message/read")
        def read_all(req):
            fam, st = self.student_of(req)
            with LOCK:
                reads = s.load("remark_reads", {})
                mine = set(reads.get(str(st["studentId"]), []))
                mine.update(r["id"] for r in s.remarks if str(r.get("studentId")) == str(st["studentId"]))
                reads[str(st["studentId"])] = sorted(mine)
                s.save("remark_reads", reads)
            return self.ok()

        @R("GET", r"/api/v1/notice/message/info")
        def notice_info(req):
            fam, st = self.student_of(req)
            unread = [r for r in self.remark_list(req, st["studentId"]) if r["fromTeacher"] and not r["readStatus"]]
            if not unread:
                return self.ok(None)
            last = unread[-1]
            return self.ok({"noticeType": 1, "count": len(unread), "data": {"lessonId": last["lessonId"], "id": last["id"]}})

        @R("GET", r"/api/v1/account/me")
        def account_me(req):
            fam, st = self.student_of(req)
            return self.ok(self.fill({"studentId": st["studentId"], "name": st.get("name"), "enName": st.get("englishName"),
                                      "avatar": st.get("avatar"), "gender": st.get("gender"), "birthday": st.get("birthday"),
                                      "mobile": fam.get("phone"), "familyId": fam["familyId"]}, req))

        @R("GET", r"/?api/activity/advPosition/getPositionInfoByCode")
        def splash_ad(req):
            code = req.param("code")
            sid = req.param("studentId")
            ads = [a for a in s.ads.get("splash", []) if (not code or a.get("code") == code)
                   and (not a.get("studentIds") or str(sid) in [str(i) for i in a["studentIds"]])]
            return self.ok(self.fill([{k: v for k, v in a.items() if k != "studentIds"} for a in ads], req))

        def update_info(req, platform, vc):
            try:
                vc = int(vc or 0)
            except ValueError:
                vc = 0
            newer = sorted([v for v in s.versions if v.get("platform", "Android").lower() == str(platform or "Android").lower()
                            and int(v["versionCode"]) > vc], key=lambda v: v["versionCode"])
            if not newer:
                return self.ok({"isUpdate": False, "updateType": 0, "apk": "", "suggest": ""})
            latest = newer[-1]
            force = any(int(v.get("minVersionCode", 0)) > vc for v in newer)
            kind = 4 if force else int(latest.get("updateType", 1))
            return self.ok(self.fill({"isUpdate": True, "updateType": kind, "forceUpgrade": kind == 4,
                                      "apk": latest["apk"], "suggest": latest.get("suggest", ""), "desc": latest.get("suggest", ""),
                                      "versionName": latest["versionName"], "versionCode": latest["versionCode"]}, req))

        @R("GET", r"/api/v1/app/client/version")
        def app_version(req):
            version = str(req.param("version", default="0"))
            vc = re.sub(r"\D", "", version) if "." in version else version
            return update_info(req, req.param("platform"), vc)

        @R("GET", r"/api/v1/app/client/latestVersion")
        def app_latest(req):
            return update_info(req, req.param("platform", default="Android"), req.param("vc", default=0))

        def push(req, bind):
            # the app unbinds after its server logout has ended the session: unbinding needs only the device
            fam = self.family_of(req) if bind else None
            b = req.body()
            if not b.get("deviceId"):
                return self.fail(400, "deviceId is required")
            with LOCK:
                binds = s.load("push_binds", {})
                key = str(b["deviceId"])
                if bind:
                    binds[key] = {"familyId": fam["familyId"], "deviceType": b.get("deviceType"), "channelId": b.get("channelId"),
                                  "channelKeycode": b.get("channelKeycode"), "time": now_text()}
                else:
                    binds.pop(key, None)
                s.save("push_binds", binds)
            return self.ok()

        @R("POST", r"/api/v1/message/push/app/device/bind")
        def push_bind(req):
            return push(req, True)

        @R("POST", r"/api/v1/message/push/app/device/unbind")
        def push_unbind(req):
            return push(req, False)

        @R("POST", r"/api/v1/learning/study/voice/evaluation")
        def speech(req):
            fam, st = self.student_of(req)
            b = req.body()
            view = ((b.get("answer") or {}).get("view") or {})
            overall = int(view.get("overall", 0) or 0)
            s.append("speech_results", {"studentId": str(st["studentId"]), "lessonId": b.get("lessonId"), "scheduleId": b.get("scheduleId"),
                                        "resourceId": b.get("resourceId"), "question": b.get("question"), "overall": overall,
                                        "answer": b.get("answer")})
            cs = s.settings.get("coins", {})
            rated = bool((b.get("goldCoinRating") or {}).get("rating"))
            earned = int(cs.get("perGoodSpeech", 1)) if rated and overall >= int(cs.get("perSpeechScoreAbove", 60)) else 0
            added, limited = s.add_coins(st["studentId"], earned, "speech", b.get("resourceId"))
            return self.ok({"goldCoinRating": {"incrAmount": added, "itemAmount": added, "animation": added > 0, "limit": limited},
                            "overall": overall})

        @R("POST", r"/api/v1/account/logout")
        def logout(req):
            token = req.token() or req.body().get("token")
            if not s.end_session(token) and not s.session_family(token):
                return self.fail(401, "not signed in")
            return self.ok()

        @R("POST", r"/?api/v1/study/childSong/missionRecord")
        def song_record(req):
            fam, st = self.student_of(req)
            rec = s.append("song_records", {"studentId": str(st["studentId"]), "params": dict(req.query), "body": req.body()})
            return self.ok({"id": rec["id"]})

        @R("POST", r"/api/v1/study/childSong/choiceChildSong")
        def songs(req):
            self.family_of(req)
            b = req.body()
            cat = [c for c in s.songs if str(c.get("categoryId")) == str(b.get("categoryId")) and
                   (b.get("type") in (None, "") or str(c.get("type")) == str(b.get("type")))]
            items = [song for c in cat for song in c.get("list", [])]
            return self.ok(self.fill({"list": items, "categoryId": b.get("categoryId")}, req))

        @R("POST", r"/api/v1/learning/rating/goldcoin/game")
        def gold_box(req):
            fam, st = self.student_of(req)
            b = req.body()
            lesson = self.lesson_or_404(b.get("lessonId"))
            right, wrong = self.counts(b.get("rating"))
            cs = s.settings.get("coins", {})
            total = right * int(cs.get("goldBoxPerRight", 2)) + wrong * int(cs.get("goldBoxPerWrong", 0))
            added, limited = s.add_coins(st["studentId"], total, "goldbox", lesson["lessonId"])
            boxes = max(1, int(cs.get("goldBoxBoxes", 3)))
            items = [added // boxes + (1 if i < added % boxes else 0) for i in range(boxes)]
            return self.ok({"itemList": items, "incrAmount": added, "itemAmount": added, "animation": added > 0, "limit": limited})

        @R("POST", r"/api/v1/learning/rating/goldcoin/question")
        def gold_question(req):
            fam, st = self.student_of(req)
            b = req.body()
            lesson = self.lesson_or_404(b.get("lessonId"))
            right = bool((b.get("rating") or {}).get("right"))
            earned = int(s.settings.get("coins", {}).get("perRightQuestion", 1)) if right else 0
            added, limited = s.add_coins(st["studentId"], earned, "question", lesson["lessonId"])
            return self.ok({"incrAmount": added, "itemAmount": added, "animation": added > 0, "limit": limited})

        @R("GET", r"/api/v1/learning/reward/student")
        def coin_total(req):
            fam, st = self.student_of(req)
            return self.ok({"goldCoin": s.coin_total(st["studentId"]), "studentId": st["studentId"]})

        @R("POST", r"/api/v1/account/login")
        def old_login(req):
            b = req.body()
            phone = b.get("mobile") or b.get("phone")
            err, phone = self.check_sms(phone, b.get("code") or b.get("verifyCode") or b.get("captcha"))
            if err:
                return self.fail(400, err)
            fam = self.family_for_login(phone)
            if not fam:
                return self.fail(404, "no account for %s" % phone)
            token = s.new_session(fam, "login")
            return self.ok({"token": token, "familyId": fam["familyId"], "mobile": phone})

        @R("POST", r"/api/v1/bobber/vkos/gettoken")
        def vos_token(req):
            self.family_of(req)
            b = req.body()
            storage = str(b.get("storage") or "DL")
            keys = {str(k): "%s/%s" % (storage, k) for k in (b.get("keys") or [])}
            return self.vos_token_body(req, storage, keys)

        @R("POST", r"/api/v1/account/verify")
        def old_verify(req):
            b = req.body()
            phone = b.get("mobile") or b.get("phone") or b.get("username") or next(
                (v for v in b.values() if isinstance(v, (str, int)) and re.fullmatch(r"\+?\d{5,15}", str(v))), None)
            self.issue_sms(req, phone, "login")
            return self.ok(None, "code sent")

        @R("POST", r"/account/verifycode/ai/send/sms")
        def uc_sms(req):
            phone = req.param("username")
            need = self.captcha_needed(req, phone)
            if need:
                raise HttpError(410, {"code": 410, "msg": "CAPTCHA_REQUIRED", "message": "captcha required"}, need)
            self.issue_sms(req, phone, req.param("function", default="login"))
            return self.ok(None, "code sent")

        def uc_login(req, by_password):
            phone = req.param("username")
            need = self.captcha_needed(req, phone) if s.settings.get("captchaAlways") else None
            if need:
                raise HttpError(410, {"code": 410, "msg": "CAPTCHA_REQUIRED", "message": "captcha required"}, need)
            if by_password:
                fam = self.family_for_login(phone)
                if not fam or s.password_of(fam) != req.param("password"):
                    raise HttpError(400, {"code": 400, "msg": "PASSWORD_ERROR", "message": "wrong phone or password"})
            else:
                err, phone = self.check_sms(phone, req.param("verifyCode"))
                if err:
                    raise HttpError(400, {"code": 400, "msg": err, "message": err})
                fam = self.family_for_login(phone, create=True)
            token = s.new_session(fam, "uc")
            log("signed in %s as family %s" % (phone, fam["familyId"]))
            return self.ok({"token": token, "unionId": fam["unionId"]})

        @R("POST", r"/account/mutilbusiness/loginBySmsCode")
        def uc_login_sms(req):
            return uc_login(req, False)

        @R("POST", r"/account/mutilbusiness/login")
        def uc_login_pwd(req):
            return uc_login(req, True)

        @R("POST", r"/api/v1/nz-account/auth/loginGetFamily")
        def login_family(req):
            fam = self.family_of(req)
            students = [self.fill({"studentId": str(x["studentId"]), "englishName": x.get("englishName"), "name": x.get("name"),
                                   "avatar": x.get("avatar"), "gender": x.get("gender"),
                                   "courseNameList": x.get("courseNameList", []), "clicked": False}, req)
                        for x in fam.get("students", [])]
            gold = sum(s.coin_total(x["studentId"]) for x in fam.get("students", []))
            return self.ok({"familyId": fam["familyId"], "unionId": fam["unionId"], "parentId": fam["parentId"],
                            "goldCoin": gold, "studentList": students})

        def popup(req, kind):
            fam, st = self.student_of(req)
            p = (s.ads.get("popups") or {}).get(kind)
            if not p or (p.get("studentIds") and str(st["studentId"]) not in [str(i) for i in p["studentIds"]]):
                return self.ok({"popupWindow": None})
            return self.ok(self.fill({"popupWindow": {"params": {"img": p.get("img"), "url": p.get("url")}}}, req))

        @R("GET", r"/api/v1/learning/popup/window/missionCenter")
        def popup_task(req):
            return popup(req, "missionCenter")

        @R("GET", r"/api/v1/learning/popup/window/activity")
        def popup_activity(req):
            return popup(req, "activity")

        @R("POST", r"/api/v1/learning/rating/goldcoin/lesson/report/share")
        def share_coin(req):
            fam, st = self.student_of(req)
            lesson = self.lesson_or_404(req.body().get("lessonId"))
            ref = "share-%s" % lesson["lessonId"]
            if any(c.get("ref") == ref and str(c["studentId"]) == str(st["studentId"]) for c in s.load("coins", [])):
                return self.ok({"itemAmount": 0, "animation": False, "limit": False})
            added, limited = s.add_coins(st["studentId"], int(s.settings.get("coins", {}).get("share", 5)), "share", ref)
            return self.ok({"itemAmount": added, "animation": added > 0, "limit": limited})

        @R("GET", r"/api/v1/learning/report/lesson/data")
        def lesson_share(req):
            fam, st = self.student_of(req)
            lesson = self.lesson_or_404(req.param("lessonId"))
            done = sum(1 for r in s.load("study_records", []) if str(r["studentId"]) == str(st["studentId"]) and int(r["lessonId"]) == lesson["lessonId"])
            speech_n = sum(1 for r in s.load("speech_results", []) if str(r["studentId"]) == str(st["studentId"]) and str(r.get("lessonId")) == str(lesson["lessonId"]))
            with LOCK:
                reads = s.load("report_reads", {})
                mine = reads.setdefault(str(st["studentId"]), [])
                if lesson["lessonId"] not in mine:
                    mine.append(lesson["lessonId"])
                s.save("report_reads", reads)
            return self.ok(self.fill({
                "account": {"name": st.get("englishName"), "avatar": st.get("avatar")},
                "data": {"lessonTitle": lesson.get("lessonTitle"), "reportTitle": lesson.get("reportTitle", lesson.get("lessonTitle")),
                         "lessonCover": lesson.get("lessonCover"), "reportUrl": lesson.get("report", {}).get("url"),
                         "finishTotalCount": done, "vocabularyTotalCount": len(lesson.get("vocabulary", [])),
                         "voiceEvaluationCount": speech_n}}, req))

        @R("GET", r"/api/v1/learning/onlineclass/enterRoom")
        def enter_room(req):
            fam, st = self.student_of(req)
            oc_id = req.param("onlineClassId")
            for sch in s.schedules_of(st["studentId"]):
                oc = sch.get("onlineClass")
                if oc and str(oc["onlineClassId"]) == str(oc_id):
                    s.append("room_entries", {"studentId": str(st["studentId"]), "onlineClassId": oc["onlineClassId"]})
                    room = "%sfiles/h5/classroom.html?onlineClassId=%s&scheduleId=%s" % (req.base, oc_id, sch["scheduleId"])
                    router = oc.get("router") or "vknezha://appengine/roomkit?url=%s&onlineClassId=%s" % (
                        urllib.parse.quote(room, safe=""), oc_id)
                    return self.ok(self.fill({"router": router, "scheduleList": False,
                                              "update": False, "updateType": 0, "apk": "", "popupWindow": None}, req))
            return self.fail(404, "学生%s没有直播课%s" % (st["studentId"], oc_id))

        # -- account library (vklogincore), mounted under /pub/union-account or /rest/ucaccount --

        def base_model(data, code=200, desc="success"):
            return {"code": code, "desc": desc, "data": data}

        @R("POST", r"/account/verifycode/(appLoginOrRegister|appForgetPassword)/sms")
        def lib_sms(req, kind):
            phone = req.param("username")
            need = self.captcha_needed(req, phone)
            if need:
                raise HttpError(410, base_model(None, 410, "captcha required"), need)
            try:
                self.issue_sms(req, phone, kind)
            except HttpError as e:
                return base_model(None, 400, e.body.get("msg"))
            return base_model("sent")

        @R("GET", r"/api/international/getList")
        def regions(req):
            return base_model(s.regions)

        @R("POST", r"/account/password/appForgetPassword")
        def lib_forget(req):
            b = req.body()
            phone = self.decode_alias(b.get("username") or b.get("alias"))
            err, phone = self.check_sms(phone, b.get("verifyCode"))
            fam = self.family_for_login(phone) if not err else None
            if err or not fam:
                return base_model(None, 400, err or "no such account")
            with LOCK:
                pw = s.load("passwords", {})
                pw[fam["familyId"]] = b.get("password")
                s.save("passwords", pw)
            return base_model(self.login_result(req, fam, "forget"))

        @R("POST", r"/account/login/appLogin")
        def lib_login_pwd(req):
            b = req.body()
            phone = self.decode_alias(b.get("alias") or b.get("username"))
            if phone:
                fam = self.family_for_login(phone)
                if not fam or (b.get("is_encrypted") != "1" and s.password_of(fam) != b.get("password")):
                    return base_model(None, 400, "wrong phone or password")
            else:
                fam = s.family(s.settings.get("defaultFamilyId"))
            return base_model(self.login_result(req, fam, "password"))

        @R("POST", r"/account/login/appAccountLoginByVerifyCode")
        def lib_login_code(req):
            b = req.body()
            err, phone = self.check_sms(self.decode_alias(b.get("alias") or b.get("username")), b.get("verifyCode"))
            if err:
                return base_model(None, 400, err)
            return base_model(self.login_result(req, self.family_for_login(phone, create=True), "sms"))

        @R("POST", r"/account/(login/oneLogin|register/appOneSignUp|mutilbusiness/thirdPartAuthorizeLogin)")
        def lib_login_other(req, kind):
            b = req.body()
            if not (b.get("token") or b.get("code")):
                return base_model(None, 400, "token or code is required")
            fam = s.family(s.settings.get("defaultFamilyId"))
            return base_model(self.login_result(req, fam, kind, "signup" if "SignUp" in kind else "login"))

        @R("POST", r"/account/register/appAccountSignUp")
        def lib_signup(req):
            b = req.body()
            phone = self.decode_alias(b.get("username") or b.get("alias") or b.get("phone"))
            if not phone:
                return base_model(None, 400, "username is required")
            if b.get("verifyCode"):
                err, phone = self.check_sms(phone, b.get("verifyCode"))
                if err:
                    return base_model(None, 400, err)
            fam = self.family_for_login(phone, create=True)
            if b.get("password"):
                with LOCK:
                    pw = s.load("passwords", {})
                    pw[fam["familyId"]] = b.get("password")
                    s.save("passwords", pw)
            return base_model(self.login_result(req, fam, "signup", "signup"))

        # -- parent-app requesters (com.cyvonex.app.*) --

        def auth_info(req, fam, via):
            r = self.login_result(req, fam, via)
            return {"code": 0, "msg": "success", "desc": "success", "data": {"token": r["token"], "setcookie": r["setcookie"]}}

        @R("POST", r"/api/mobile/user/appLogin")
        def app_login(req):
            b = req.body()
            phone = self.decode_alias(b.get("alias"))
            fam = self.family_for_login(phone) if phone else s.family(s.settings.get("defaultFamilyId"))
            if not fam:
                return {"code": 1001, "msg": "wrong phone or password", "desc": "wrong phone or password", "data": None}
            return auth_info(req, fam, "app-password")

        @R("POST", r"/api/mobile/user/v110/appLoginWithoutPassword")
        def app_login_sms(req):
            b = req.body()
            err, phone = self.check_sms(self.decode_alias(b.get("alias")), b.get("verifyCode"))
            if err:
                return {"code": 1002, "msg": err, "desc": err, "data": None}
            return auth_info(req, self.family_for_login(phone, create=True), "app-sms")

        @R("POST", r"/api/mobile/user/appSignup")
        def app_signup(req):
            b = req.body()
            phone = self.decode_alias(b.get("alias") or b.get("phone") or b.get("username"))
            if not phone:
                return {"code": 1003, "msg": "phone is required", "desc": "phone is required", "data": None}
            return auth_info(req, self.family_for_login(phone, create=True), "app-signup")

        @R("GET", r"/api/mobile/user/refreshToken")
        def app_refresh(req):
            fam = s.session_family(req.token())
            if not fam:
                return {"code": 401, "msg": "login expired", "desc": "login expired", "data": None}
            return auth_info(req, fam, "refresh")

        @R("GET", r"/api/app/homepage/getBabysInfoList")
        def app_babys(req):
            fam = s.session_family(req.token())
            if not fam:
                return {"code": 401, "msg": "login expired", "data": None}
            r = self.login_result(req, fam, "babys")
            s.end_session(r["token"])
            return {"code": 0, "msg": "success", "data": {"parent": {"id": fam["parentId"]}, "babys": r["studentList"]["babys"]}}

        @R("POST", r"/api/app/homepage/launch")
        def app_launch(req):
            asked = req.body()
            s.append("config_fetches", {"from": "launch", "keys": sorted(asked)})
            out = {}
            for key, item in (s.configs.get("remote") or {}).items():
                if key in asked:
                    out[key] = {"version": str(item.get("version")), "data": item.get("data")}
            return {"code": 0, "msg": "success", "data": self.fill(out, req)}

        @R("POST", r"/gw/activity-api/api/activity/track/shareEvent")
        def share_event(req):
            rec = s.append("share_events", dict(req.query, **req.body()))
            return {"code": 0, "msg": "success", "data": {"id": rec["id"]}}

        # -- remote config namespaces (rookieconfig) --

        @R("GET", r"/config/([A-Za-z0-9_.-]+)")
        def config_ns(req, ns):
            values = (s.configs.get("namespaces") or {}).get(ns)
            if values is None:
                return self.fail(404, "no config namespace %s" % ns)
            return self.ok({"namespace": ns, "version": hashlib.md5(json.dumps(values, sort_keys=True).encode()).hexdigest()[:8],
                            "configs": self.fill(values, req)})

        @R("GET", r"/orange/index")
        def orange_index(req):
            # the config client's index (Orange): each namespace as a group of its configs
            s.append("config_fetches", {"from": "orange", "appKey": req.query.get("appKey"), "appVersion": req.query.get("appVersion")})
            return {"groups": {ns: {"configs": self.fill(values, req)} for ns, values in (s.configs.get("namespaces") or {}).items()}}

        # -- log and report uploads (nymph, log) --

        def store_report(req, kind):
            folder = os.path.join(s.state_dir, "reports", kind)
            os.makedirs(folder, exist_ok=True)
            saved = []
            parts = list(req.files.items()) or [("body", ("body.bin", req.raw or b""))]
            for field, (filename, payload) in parts:
                name = "%d-%s" % (now_ms(), re.sub(r"[^A-Za-z0-9_.-]", "_", filename or field))
                with open(os.path.join(folder, name), "wb") as fh:
                    fh.write(payload)
                saved.append({"name": name, "size": len(payload), "url": "%sreports/%s/%s" % (req.base, kind, name)})
            s.append("reports", {"kind": kind, "files": [x["name"] for x in saved], "headers": {
                k: req.headers.get(k) for k in ("VTrace-Only-Key", "User-Agent") if req.headers.get(k)}})
            return {"code": 200, "message": "success", "data": {"files": saved, "count": len(saved)}}

        @R("POST", r"/huatuo/v1/app/collect")
        def apm_collect(req):
            return store_report(req, "apm")

        @R("POST", r"/(?:.*/)?topics/na")
        def biz_report(req):
            return store_report(req, "business")

        @R("POST", r"/log/upload")
        def log_upload(req):
            return store_report(req, "log")

        @R("POST", r"/sa")
        def analytics(req):
            return store_report(req, "analytics")

        @R("GET", r"/api/vtrack/config")
        def analytics_config(req):
            return self.ok(self.fill((s.configs.get("namespaces") or {}).get("analytics", {}), req))

        @R("GET", r"/stub/reports")
        def list_reports(req):
            return self.ok(s.load("reports", []))

        # -- storage: upload tokens (above) and the uploads themselves --

        @R("POST", r"(?:/vos/upload|/)")
        def vos_form_upload(req):
            key = req.form.get("key") or req.query.get("key")
            if not req.files or not key:
                return self.fail(400, "multipart fields key and file are required")
            filename, payload = next(iter(req.files.values()))
            url = self.store_upload(req, "nezha-vos/" + key, payload)
            return self.ok({"key": key, "url": url, "hash": hashlib.md5(payload).hexdigest()})

        # -- speech evaluation platform (iscp): route, upload token, upload complete, reports, results --

        def iscp(data, code=0, message="success"):
            return {"code": code, "message": message, "success": code == 0, "data": data}

        @R("GET", r"/iscp/api/v2/channel/route")
        def iscp_route(req):
            route = s.settings.get("iscpRoute") or req.base.replace("http://", "ws://") + "iscp/ws"
            return iscp(self.fill(route, req))

        @R("POST", r"/iscp/api/v1/vos/getToken")
        def iscp_token(req):
            b = req.body()
            keys = {str(k): "ISCP/%s/%s" % (b.get("appId") or "app", k) for k in (b.get("keys") or [])}
            t = self.vos_token_body(req, "ISCP", keys)
            return iscp({"accessToken": t["accessToken"], "keys": keys})

        @R("POST", r"/iscp/api/v1/vos/uploadComplete")
        def iscp_complete(req):
            b = req.body()
            out = {}
            for key in b.get("keys") or []:
                key = str(key)
                full = os.path.join(s.state_dir, "uploads", "nezha-vos", key)
                if not os.path.isfile(full):
                    return iscp(None, 404, "not uploaded: %s" % key)
                out[key] = req.base + "uploads/nezha-vos/" + key
            return iscp(out)

        @R("POST", r"/iscp/api/v1/abnormal/report")
        def iscp_abnormal(req):
            rec = s.append("iscp_abnormal", req.body())
            return iscp({"id": rec["id"]})

        @R("POST", r"/iscp/api/v1/result/save")
        def iscp_save(req):
            rec = s.append("iscp_results", req.body())
            return iscp({"id": rec["id"]})

        # -- stand-in helpers for runs and tests --

        @R("GET", r"/stub/health")
        def health(req):
            return self.ok({"base": req.base, "zips": sorted(s.zips), "families": len(s.all_families())})

        @R("GET", r"/stub/sms")
        def last_sms(req):
            entry = s.load("sms_codes", {}).get(str(req.param("username") or req.param("phone")))
            if not entry:
                return self.fail(404, "no code issued for this number")
            return self.ok({"code": entry["code"]})

        @R("POST", r"/stub/captcha")
        def captcha_due(req):
            phone = str(req.param("username"))
            with LOCK:
                s.save("captcha_due", s.load("captcha_due", []) + [phone])
            return self.ok(None, "next send for %s asks the captcha" % phone)

        @R("GET", r"/stub/captcha")
        def captcha_answer(req):
            issued = s.load("captchas", {}).get(str(req.param("challenge")))
            if not issued:
                return self.fail(404, "no such challenge pending")
            return self.ok({"phone": issued["phone"], "validate": issued["validate"]})

        @R("GET", r"/stub/state/([a-z_]+)")
        def state_dump(req, name):
            return self.ok(s.load(name, None))

    def vos_token_body(self, req, storage, keys):
        import base64
        payload = {"cloud": "oss", "endpoint": req.base.rstrip("/"), "intranetEndpoint": req.base.rstrip("/"), "bucket": "nezha-vos",
                   "prefix": storage + "/", "region": "local",
                   "token": json.dumps({"accessKeyId": "stand-in", "accessKeySecret": secrets.token_hex(8),
                                        "securityToken": secrets.token_hex(16), "expiration": (
                                            datetime.datetime.utcnow() + datetime.timedelta(hours=1)).strftime("%Y-%m-%dT%H:%M:%SZ")}),
                   "ext": json.dumps({"expires": int(time.time()) + 3600})}  # the client reads ext as a string
        enc = lambda b: base64.urlsafe_b64encode(b).decode().rstrip("=")
        header = enc(json.dumps({"alg": "HS256", "typ": "VOS", "expires": int(time.time()) + 3600, "tag": storage}).encode())
        body = enc(json.dumps(payload).encode())
        token = "%s.%s.%s" % (header, body, enc(hashlib.sha256((header + body).encode()).digest()))
        with LOCK:
            tokens = self.s.load("upload_tokens", {})
            tokens[token[-16:]] = {"storage": storage, "keys": keys, "at": now_text()}
            self.s.save("upload_tokens", tokens)
        return {"code": 200, "message": "success", "accessToken": token, "keys": keys,
                "data": {"accessToken": token, "keys": keys}}

    def store_upload(self, req, rel, payload):
        root = os.path.realpath(os.path.join(self.s.state_dir, "uploads"))
        full = os.path.realpath(os.path.join(root, rel.lstrip("/")))
        if not full.startswith(root + os.sep):
            raise HttpError(400, {"code": 400, "message": "bad upload path"})
        os.makedirs(os.path.dirname(full), exist_ok=True)
        with open(full, "wb") as fh:
            fh.write(payload)
        self.s.append("uploads", {"path": rel.lstrip("/"), "size": len(payload), "md5": hashlib.md5(payload).hexdigest()})
        return req.base + "uploads/" + rel.lstrip("/")


def make_handler(app):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"
        server_version = "NezhaBackendStandIn/1.0"

        def log_message(self, fmt, *args):
            sys.stderr.write("[backend] %s %s\n" % (self.address_string(), fmt % args))

        def _body(self):
            n = int(self.headers.get("Content-Length") or 0)
            if n:
                return self.rfile.read(n)
            if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
                out = b""
                while True:
                    size = int(self.rfile.readline().strip().split(b";")[0] or b"0", 16)
                    if size == 0:
                        self.rfile.readline()
                        return out
                    out += self.rfile.read(size)
                    self.rfile.readline()
            return b""

        def _send(self, status, body, headers=None, ctype="application/json; charset=utf-8"):
            if not isinstance(body, (bytes, bytearray)):
                body = json.dumps(body, ensure_ascii=False).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(body)))
            for k, v in (headers or {}).items():
                self.send_header(k, v)
            self.end_headers()
            if self.command != "HEAD":
                self.wfile.write(body)

        def _multipart(self, app, req, q):
            """OSS multipart upload, path style: initiate (?uploads), parts (PUT ?partNumber&uploadId), complete (?uploadId)."""
            bucket, _, key = req.path.lstrip("/").partition("/")
            if "uploads" in q:
                uid = secrets.token_hex(8)
                os.makedirs(os.path.join(app.s.state_dir, "multipart", uid), exist_ok=True)
                xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><InitiateMultipartUploadResult><Bucket>%s</Bucket>"
                       "<Key>%s</Key><UploadId>%s</UploadId></InitiateMultipartUploadResult>" % (bucket, key, uid))
                return self._send(200, xml.encode(), None, "application/xml")
            pdir = os.path.join(app.s.state_dir, "multipart", re.sub(r"[^0-9a-f]", "", q["uploadId"][0]))
            if not os.path.isdir(pdir):
                return self._send(404, b"<Error><Code>NoSuchUpload</Code></Error>", None, "application/xml")
            if self.command == "PUT":
                data = req.raw or b""
                with open(os.path.join(pdir, "%05d" % int(q.get("partNumber", ["1"])[0])), "wb") as fh:
                    fh.write(data)
                return self._send(200, b"", {"ETag": '"%s"' % hashlib.md5(data).hexdigest().upper()})
            data = b""
            for name in sorted(os.listdir(pdir)):
                with open(os.path.join(pdir, name), "rb") as fh:
                    data += fh.read()
            url = app.store_upload(req, req.path, data)
            xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CompleteMultipartUploadResult><Location>%s</Location><Bucket>%s</Bucket>"
                   "<Key>%s</Key><ETag>\"%s\"</ETag></CompleteMultipartUploadResult>" % (url, bucket, key, hashlib.md5(data).hexdigest().upper()))
            return self._send(200, xml.encode(), None, "application/xml")

        def _handle(self):
            parts = urllib.parse.urlsplit(self.path)
            if (self.headers.get("Upgrade") or "").lower() == "websocket" and parts.path.rstrip("/") in ("/iscp/ws", "/iscp/api/chivox/v2"):
                return iscp_socket.serve(self, app, {k: v[-1] for k, v in urllib.parse.parse_qs(parts.query).items()})
            try:
                req = Request(self, self.command, self.path, self._body())
                q = urllib.parse.parse_qs(parts.query, keep_blank_values=True)
                if self.command in ("PUT", "POST") and ("uploads" in q or "uploadId" in q):
                    return self._multipart(app, req, q)
                if self.command == "PUT":
                    url = app.store_upload(req, req.path, req.raw or b"")
                    etag = hashlib.md5(req.raw or b"").hexdigest().upper()
                    return self._send(200, app.ok({"url": url}), {"ETag": '"%s"' % etag})
                result = app.dispatch(req)
                if isinstance(result, tuple) and result[0] == "file":
                    with open(result[1], "rb") as fh:
                        data = fh.read()
                    ext = os.path.splitext(result[1])[1].lower()
                    ctype = {".zip": "application/zip", ".png": "image/png", ".html": "text/html; charset=utf-8",
                             ".json": "application/json", ".srt": "text/plain; charset=utf-8"}.get(ext, "application/octet-stream")
                    return self._send(200, data, {"Content-MD5": hashlib.md5(data).hexdigest()}, ctype)
                self._send(200, result)
            except HttpError as e:
                self._send(e.status, e.body, e.headers)
            except Exception as e:  # a bad request must not stop the server
                import traceback
                traceback.print_exc()
                self._send(500, {"code": 500, "message": "stand-in error: %s" % e})

        do_GET = do_POST = do_PUT = do_HEAD = do_DELETE = _handle

    return Handler


def main():
    args = parse_args()
    store = Store(os.path.abspath(args.data), os.path.abspath(args.state))
    app = App(store)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(app))
    server.daemon_threads = True
    port = server.server_address[1]
    if args.port_file:
        with open(args.port_file + ".tmp", "w") as fh:
            fh.write(str(port))
        os.replace(args.port_file + ".tmp", args.port_file)
    log("stand-in backend on http://127.0.0.1:%d/  data=%s  state=%s" % (port, store.data_dir, store.state_dir))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
