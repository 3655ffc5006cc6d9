/*
 * Sends an evaluation request over a WebSocket as FlatBuffers frames and relays the server's
 * replies. Callers put StructData items in dataQueue, even before connecting. connect() builds the
 * socket, sets the TLS server name and connects on a background thread. onConnected then starts
 * DataSendThread, which sends items in queue order until a clear item or a poll timeout and then
 * sends a close frame. Handler timers guard the exchange: the init timeout after the init frame,
 * the wait timeout after the last voice frame. Replies are decoded into a code, message and data
 * with a running index, and send and receive statistics are batched before going to tracking.
 */
package com.cyvonex.iscp.engine.internal;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.iscp.common.LogUtil;
import com.cyvonex.iscp.common.TimeUtil;
import com.cyvonex.iscp.schema.MessageTable;
import com.cyvonex.iscp.schema.PayloadTable;
import com.cyvonex.iscp.schema.RecordTable;
import com.cyvonex.libraryeva.ISCPSensorUtils;
import com.cyvonex.libraryeva.core.Constants;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Websocket connection state management class, including connection, state detection, data enqueue dequeuing,
 * package protocol construction, data sending and error feedback.
 */
class SocketWorker {
    /**
     * Allows one reconnect attempt per worker, counted across its whole lifetime.
     */
    private static final int RETRY_LIMIT = 1;
    private static final String TAG = "com.cyvonex.iscp.engine.internal.SocketWorker";
    private SocketWorkerCallback callback;
    /**
     * Unbounded, so offer never blocks or refuses an item.
     */
    private LinkedBlockingQueue<StructData> dataQueue;
    private WebSocket webSocket;
    /**
     * Sent in every frame header and used to tag tracking events.
     */
    private String magicNumber;
    private String endpointPath;
    /**
     * Entry count at which send and receive statistics are flushed even without an end signal.
     */
    private int batchSize = 5;
    // ws receive count stat
    private int receivedCount = 0;
    /**
     * Counts every frame sent, init included, for the send statistics.
     */
    private int sendIndex = 0;

    private Gson gson;
    /**
     * Keyed text entries awaiting a batched trackStep; the JSON arrays below hold the same events
     * for ISCPSensorUtils.
     */
    private HashMap<String, String> sendInfoMap;
    private HashMap<String, String> receiveInfoMap;
    private Handler handler;
    private JSONArray sendLog;
    private JSONArray receiveLog;

    /**
     * Millisecond-precision local timestamps for the statistic entries.
     */
    private SimpleDateFormat dateFormat;
    // 重连次数
    private volatile int reconnectCount = 0;

    /**
     * The handler receives MSG_INIT_TIMEOUT and MSG_WAIT_TIMEOUT; sendInit and sendVoice skip
     * their timers when it is null.
     */
    SocketWorker(Handler handler, String magicNum, String endpoint, int batchSize) {
        this.dataQueue = new LinkedBlockingQueue<>();
        this.handler = handler;
        this.magicNumber = magicNum;
        this.endpointPath = endpoint;
        this.batchSize = batchSize;
        reconnectCount = 0;

        gson = new Gson();
        sendInfoMap = new HashMap<>();
        receiveInfoMap = new HashMap<>();
        sendLog = new JSONArray();
        receiveLog = new JSONArray();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    }

    void enqueue(StructData data) {
        // Items queued before connect() wait until onConnected starts the sender.
        dataQueue.offer(data);
    }

    void connect(SocketWorkerCallback callback) {
        // Stored first so that errors in socket creation and in the connect thread both reach it.
        this.callback = callback;

        try {
            WebSocketFactory factory = new WebSocketFactory();
            // Checks the server certificate's hostname against the URL.
            factory.setVerifyHostname(true);
            // The URL is the configured address followed by endpointPath.
            webSocket = factory.createSocket(IscpConfig.currentWsAddr + endpointPath, IscpConfig.defaultTimeout);
            // set the TLS server name through reflection
            try {
                // Looks up setHostname on the socket's runtime class; if the socket is not an
                // SSLSocket or lacks the method, the exception is swallowed and the connection
                // goes ahead without it.
                String setTlsServerName = "setHostname";
                Method method = ((SSLSocket) webSocket.getSocket()).getClass().getMethod(setTlsServerName, String.class);
                // Picks one of two fixed server names depending on which configured address is in
                // use.
                if ("wss://wss.speech-eval.example/iscp/api/chivox/v2?appid=".equals(IscpConfig.currentWsAddr)) {
                    method.invoke(webSocket.getSocket(), "wss.speech-eval.example");
                } else {
                    method.invoke(webSocket.getSocket(), "wss.speech-eval-cn.example");
                }
            } catch (Exception e) {
                // ignored
            }
            // Added before connect so that onConnected and the error callbacks are delivered.
            webSocket.addListener(webSocketListener);
        } catch (IOException e) {
            Constants.trackError("IOException:" + e.getMessage(), magicNumber);
            LogUtil.warn(TAG, "IOException" + e.getMessage());
            if (this.callback != null) {
                this.callback.onError(-1003, e.getMessage());
            }
            return;
        }

        // connect() blocks until the handshake ends, so it runs off the caller's thread; failures
        // arrive as -1003.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 启用 permessage-deflate 扩展
                    webSocket.addExtension("permessage-deflate");
                    LogUtil.debug(TAG, "to connect");
                    webSocket.connect();

                } catch (WebSocketException e) {
                    Constants.trackError("WebSocketException:" + e.getMessage(), magicNumber);
                    LogUtil.warn(TAG, "WebSocketException" + e.getMessage());
                    if (SocketWorker.this.callback != null) {
                        SocketWorker.this.callback.onError(-1003, e.getMessage());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Errors use -1003 for socket creation, connection and send failures, and -1004 when no queued
     * item arrives in time.
     */
    public interface SocketWorkerCallback {

        void onMessage(int code, String message, String data, int index);

        void onError(int code, String reason);
    }


    private WebSocketAdapter webSocketListener = new WebSocketAdapter() {

        // Connect time is measured from IscpConfig.lastSwitchTime.
        @Override
        public void onConnected(final WebSocket websocket, Map<String, List<String>> headers) {
            // track
            ISCPSensorUtils.trackConnected(System.currentTimeMillis() - IscpConfig.lastSwitchTime);
            // detect connection successful
            LogUtil.debug(TAG, "onSocketConnected");
            Constants.trackStep("socket is connected", magicNumber);

            // 开始发送数据
            // send data
            Thread DataSendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            // Waits up to IscpConfig.requestTimeout ms per item, and the wait
                            // restarts after each item.
                            StructData data =
                                    dataQueue.poll(IscpConfig.requestTimeout, TimeUnit.MILLISECONDS);
                            // No item in time ends the session with -1004; the clear item that
                            // abort() queues is never read, since the loop breaks here.
                            if (data == null) {
                                // abort() clears the callback, so a local copy is taken first for
                                // the onError call below.
                                SocketWorkerCallback timeoutCallback = callback;
                                abort();
                                LogUtil.info(TAG, "read null from queue, time out");
                                Constants.trackStep("read null from queue", "");
                                ISCPSensorUtils.trackStep("read null from queue");
                                if (timeoutCallback != null) {
                                    timeoutCallback
                                            .onError(-1004, "read null from queue, time out");
                                }
                                break;
                            } else if (data.status == StructData.DataStatus.init) {
                                sendInit(data.json);
                            } else if (data.status == StructData.DataStatus.voice) {
                                sendVoice(data.data, false);
                            } else if (data.status == StructData.DataStatus.last) {
                                // A last item must carry data, since its length is read before
                                // sending.
                                ISCPSensorUtils.trackStep("last package send and size is " + data.data.length);
                                Constants.trackStep("last package send and size is " + data.data.length, magicNumber);
                                sendVoice(data.data, true);
                            } else if (data.status == StructData.DataStatus.clear) {
                                // A clear item ends the loop; the wait timeout, the timer set after
                                // the last package, is dropped.
                                finish();
                                handler.removeMessages(ISCPEngine.MSG_WAIT_TIMEOUT);
                                LogUtil.info(TAG, "read clear from queue");
                                Constants.trackStep("read finish from queue", magicNumber);
                                ISCPSensorUtils.trackStep("read finish from queue");
                                break;
                            } else {
                                LogUtil.warn(TAG, "unknown status");
                            }
                        }
                        // do close
                        if (webSocket != null) {
                            webSocket.sendClose();
                            LogUtil.info(TAG, "ws sendClose");
                            webSocket = null;
                        }

                        LogUtil.debug(TAG, "DataSendThread finish ");
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread without sending a close frame.
                        e.printStackTrace();
                    }
                }
            });
            DataSendThread.setName("DataSendThread");
            DataSendThread.start();
        }

        @Override
        public void onBinaryMessage(WebSocket websocket, byte[] binary) {
            LogUtil.verbose(TAG, "onBinaryMessage:" + new String(binary));
            ByteBuffer bufferd = ByteBuffer.wrap(binary);
            // The payload's data bytes hold a RecordTable with the reply's code, message, data and
            // server timestamp.
            PayloadTable package1 = PayloadTable.getRootAsPayloadTable(bufferd);
            ByteBuffer buffer = package1.dataAsByteBuffer();

            RecordTable recordEvent = RecordTable.getRootAsRecordTable(buffer);

            // After finish() or abort() replies are only logged, and receivedCount stops
            // advancing.
            if (callback != null) {
                // JSON track receive time
                if (receivedCount == 1 && IscpConfig.lastRecordTime != 0) {
                    long responseTime = System.currentTimeMillis() - IscpConfig.lastRecordTime;

                    Constants.trackResponseTime(responseTime, magicNumber);

                    LogUtil.info(TAG, "wait_time: " + responseTime);
                }

                String key = "receive packages" + receivedCount;
                Date receiveDate = new Date();

                String receiveTime = dateFormat.format(receiveDate);
                try {
                    JSONObject receiveData = new JSONObject();
                    receiveData.put("SystemCurrentTime", TimeUtil.now());
                    receiveData.put("ReceiveTime", TimeUtil.format(recordEvent.timestamp()));
                    receiveLog.put(receiveData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String value = "local time: " + receiveTime + " ,server time: " + TimeUtil.format(recordEvent.timestamp());
                receiveInfoMap.put(key, value);

                // name must hold a decimal integer or parseInt throws; the post-increment gives
                // the first reply index 0.
                callback.onMessage(Integer.parseInt(recordEvent.name()), recordEvent.tag(),
                        recordEvent.label(), receivedCount++);
            }

            LogUtil.debug(TAG,
                    "onBinaryMessage: code=" + recordEvent.name() + "  message=" + recordEvent.tag()
                            + "  data=" + recordEvent.label() + "  time=" + recordEvent.timestamp());
        }

        // Tries at most RETRY_LIMIT reconnects; whether the retry runs or none is left, the
        // original cause is still reported as -1003 at the end.
        @Override
        public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
            Constants.trackError("onWSError" + cause, magicNumber);
            LogUtil.warn(TAG, "onWSError:" + cause);
            super.onError(websocket, cause);

            // 重试连接
            try {
                // reconnectCount is never reset, so after one retry later errors go straight to
                // the callback; a failed retry reports to it before returning.
                while (reconnectCount < RETRY_LIMIT) {
                    reconnectCount++;

                    Constants.trackError("ws reconnected", magicNumber);

                    if (webSocket != null) {
                        // recreate() builds a new socket with the same URI, settings and
                        // listeners, so its events come back to this adapter; connect() blocks on
                        // this thread.
                        webSocket = webSocket.recreate();
                        webSocket.connect();
                        ISCPSensorUtils.trackRetry();
                    }
                }
            } catch (Exception e) {
                Constants.trackError("reconnect failed WebSocketException:" + e.getMessage(), magicNumber);
                if (SocketWorker.this.callback != null) {
                    SocketWorker.this.callback.onError(-1003, e.getMessage());
                }
                return;
            }
            if (SocketWorker.this.callback != null) {
                SocketWorker.this.callback.onError(-1003, cause.toString());
            }
        }

        // Reports each failed frame as -1003; the send thread itself keeps running.
        @Override
        public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
            Constants.trackError("onWSSendError" + cause, magicNumber);
            LogUtil.error(TAG, "onWSSendError:" + cause);
            super.onSendError(websocket, cause, frame);
            if (callback != null) {
                callback.onError(-1003, cause.toString());
            }
        }
    };


    /**
     * With batchSize 5, the fifth frame's entries are flushed together; a last frame (sendStat
     * true) flushes any pending entries.
     */
    private void flushSendInfo(boolean sendStat) {
        boolean batchCount = sendInfoMap.size() >= batchSize;
        if ((sendStat && (sendInfoMap.size() > 0)) || batchCount) {

            Constants.trackStep("send voice data: " + gson.toJson(sendInfoMap), magicNumber);
            sendInfoMap.clear();
        }

        // The array is replaced rather than cleared, so tracking keeps the array it was given.
        if ((sendStat && (sendLog.length() > 0)) || sendLog.length() >= batchSize) {
            ISCPSensorUtils.trackSendVoice(sendLog);
            sendLog = new JSONArray();
        }
    }

    /**
     * Same batching as flushSendInfo, for received replies; nothing in this class calls it, so
     * reply entries build up until a caller flushes them.
     */
    public void flushReceiveInfo(boolean receiveStat) {
        boolean batchCount = receiveInfoMap.size() >= batchSize;
        if ((receiveStat && (receiveInfoMap.size() > 0)) || batchCount) {
            Constants.trackStep("receive packages: " + gson.toJson(receiveInfoMap), magicNumber);
            receiveInfoMap.clear();
        }
        if ((receiveStat && (receiveLog.length() > 0)) || receiveLog.length() >= batchSize) {
            ISCPSensorUtils.trackReceive(receiveLog);
            receiveLog = new JSONArray();
        }
    }

    /**
     * stop marks the last voice frame: it sets the header's stop field to 1 and starts the wait
     * timer, but only if the frame was handed to the socket.
     */
    private void sendVoice(byte[] voice, boolean stop) {
        FlatBufferBuilder builder = buildFrame(voice, stop, false);
        LogUtil.debug(TAG, "sendAudio, length:" + voice.length + "\tisLast:" + stop);
        boolean success = sendFrame(builder, stop);
        if (success && stop && handler != null) {
            // track end send time
            ISCPSensorUtils.trackSendLast();

            // The wait timeout fires 10 s after the last package unless a clear item removes it first.
            handler.sendMessageDelayed(Message.obtain(handler, ISCPEngine.MSG_WAIT_TIMEOUT), 10000L);
            // Read in onBinaryMessage to compute the response time of the second reply.
            IscpConfig.lastRecordTime = System.currentTimeMillis();
            LogUtil.info(TAG, "last package sent");
        }
    }

    private void sendInit(JSONObject body) {
        // The JSON text is sent as bytes in the platform default charset.
        FlatBufferBuilder builder = buildFrame(body.toString().getBytes(), false, true);
        // The init timeout fires 5 s after init unless the server's first answer removes it, so it is
        // posted before the frame goes.
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(ISCPEngine.MSG_INIT_TIMEOUT), 5000L);
        }
        boolean success = sendFrame(builder, false);
        // If init was not sent, its timer is cancelled, since no answer can come.
        if (!success && handler != null) {
            handler.removeMessages(ISCPEngine.MSG_INIT_TIMEOUT);
        }

        // track init send time
        ISCPSensorUtils.trackSendInit();
    }

    /**
     * Records the frame in the statistics before sending it; returns false only when the socket
     * field is null.
     */
    private boolean sendFrame(FlatBufferBuilder builder, boolean stop) {
        if (webSocket != null) {
            String key = "voice packageIndex " + sendIndex;
            Date sendDate = new Date();
            String sendTime = dateFormat.format(sendDate);

            int dataSize = 0;
            if (builder.sizedByteArray() != null) {
                dataSize = builder.sizedByteArray().length;
            }
            String value = "data size: " + dataSize + " ,time : " + sendTime;
            sendInfoMap.put(key, value);
            try {
                JSONObject data = new JSONObject();
                data.put("SystemCurrentTime", TimeUtil.now());
                data.put("size", dataSize);
                data.put("index", sendIndex);
                sendLog.put(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A last frame flushes all pending statistics; otherwise only a full batch is flushed.
            flushSendInfo(stop);

            sendIndex++;

            // sendBinary queues the frame for the library's writing thread, so true means queued;
            // write failures come later through onSendError.
            webSocket.sendBinary(builder.sizedByteArray());
            return true;
        } else {
            LogUtil.warn(TAG, "could not send when ws is null");
            return false;
        }
    }

    /**
     * The header is eight key/value MessageTables: appId, method (init or stream), type (json or
     * binary), version, magicNumber, verifyCode, contentLength and stop. A 640-byte voice chunk
     * gets contentLength 640 and method stream.
     */
    @NonNull
    private FlatBufferBuilder buildFrame(byte[] voice, boolean stop, boolean init) {
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        int header[] = new int[]{
                MessageTable.createMessageTable(builder, builder.createString("appId"),
                        builder.createString(IscpConfig.appId)),
                MessageTable.createMessageTable(builder, builder.createString("method"),
                        builder.createString(init ? "init" : "stream")),
                MessageTable.createMessageTable(builder, builder.createString("type"),
                        builder.createString(init ? "json" : "binary")),
                MessageTable.createMessageTable(builder, builder.createString("version"),
                        builder.createString("v1.10.7")),
                MessageTable.createMessageTable(builder, builder.createString("magicNumber"),
                        builder.createString(magicNumber)),
                MessageTable.createMessageTable(builder, builder.createString("verifyCode"), builder.createString("")),
                MessageTable.createMessageTable(builder, builder.createString("contentLength"),
                        builder.createString(String.valueOf(voice.length))),
                MessageTable.createMessageTable(builder, builder.createString("stop"),
                        builder.createString(stop ? "1" : "0")), };

        // Vectors and strings are built before startPayloadTable because FlatBuffers cannot create
        // them while a table is open.
        int id = PayloadTable.createIdVector(builder, header);
        int data = PayloadTable.createDataVector(builder, voice);

        PayloadTable.startPayloadTable(builder);
        PayloadTable.addId(builder, id);
        PayloadTable.addData(builder, data);
        builder.finish(PayloadTable.endPayloadTable(builder));

        return builder;
    }


    /**
     * Drops queued items without adding a clear item, so if nothing else is queued the sender's
     * next poll times out and aborts with -1004.
     */
    synchronized void clearQueue() {
        if (dataQueue != null) {
            dataQueue.clear();
        }
    }

    /**
     * Unsent items are discarded so the clear item is read next; the nulled callback stops later
     * replies and errors from reaching the caller.
     */
    void abort() {
        dataQueue.clear();
        dataQueue.offer(new StructData(StructData.DataStatus.clear, null, null));
        callback = null;
    }

    /**
     * Unlike abort(), earlier items stay queued and are sent before the clear item ends the loop.
     */
    void finish() {
        dataQueue.offer(new StructData(StructData.DataStatus.clear, null, null));
        callback = null;
    }
}
