/*
 * Wraps one client WebSocket to a fixed server address plus a route path, tracks its state,
 * retries after failures and drops, and sends JSON-encoded commands. connect() builds a socket
 * from the factory and starts an asynchronous handshake; the inner adapter receives the library's
 * callbacks, updates mConnectStatus and forwards connect and text events to the one registered
 * WebSocketListener. Failed or dropped connections go through reconnect(), which schedules another
 * connect() three seconds later on the manager's Timer, unless disconnect() has set CONNECT_CLOSE.
 * Each send helper builds a JSONObject keyed by "type" and passes its string to sendMessage.
 */
package com.draroto.app.utils.WebSocket;

import com.draroto.app.api.OkHttpManager;
import com.draroto.app.model.ChatModel;
import com.draroto.app.model.LiveBean;
import com.draroto.app.model.MemberModel;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {

    /**
     * Bounds how many outgoing frames the library queues at once for each socket created in
     * connect().
     */
    private static final int FRAME_QUEUE_SIZE = 5;
    /**
     * Handshake timeout used by the one-argument constructor: 3000 ms, i.e. three seconds.
     */
    private static final int DEFAULT_SOCKET_CONNECTTIMEOUT = 3000;
    /**
     * Delay in milliseconds between a failure or drop and the connect() that reconnect()
     * schedules.
     */
    private static final int DEFAULT_SOCKET_RECONNECTINTERVAL = 3000;

    // 连接状态
    public static enum ConnectStatus {
        /**
         * Initial state, and the state set after every onDisconnected; connect() sets CONNECTING,
         * onConnected SUCCESS, onConnectError FAIL, and only disconnect() sets CLOSE.
         */
        CONNECT_DISCONNECT,
        CONNECT_SUCCESS,
        CONNECT_FAIL,
        CONNECTING,
        CONNECT_CLOSE
    }

    /**
     * 服务器地址
     */
    private static final String WEBSOCKET_URL = "wss://appsocket.example";


    /**
     * 连接状态
     */
    private ConnectStatus mConnectStatus = ConnectStatus.CONNECT_DISCONNECT;


    /**
     * Built once in the constructor and reused by every connect() and retry.
     */
    private String mUri;
    /**
     * Holds only the most recently scheduled retry, which is the one disconnect() cancels.
     */
    private TimerTask mReconnectTimerTask;
    /**
     * One Timer per manager; retry tasks run on its background thread, so a retried connect() is
     * not on the caller's thread.
     */
    private Timer mReconnectTimer = new Timer();

    /**
     * Carries the connect timeout; every connect() creates a fresh socket from it.
     */
    WebSocketFactory mWebSocketFactory;
    /**
     * Receives connect and text events; events arriving while it is null are dropped.
     */
    WebSocketListener mWebSocketListener;

    /**
     * 初始化
     *
     * @param path           路由路径
     * @param connectTimeout 连接超时时间(毫秒)
     */
    public WebSocketManager(String path, int connectTimeout) {
        // The path is appended with no separator, so the caller supplies any leading slash; an
        // empty path gives the base address alone.
        this.mUri = OkHttpManager.toServer(WEBSOCKET_URL + path);
        /**
         * 设置连接超时时间
         */
        mWebSocketFactory = new WebSocketFactory()
                .setConnectionTimeout(connectTimeout);
    }

    /**
     * Same as the two-argument form with the three-second DEFAULT_SOCKET_CONNECTTIMEOUT.
     */
    public WebSocketManager(String path) {
        this(path, DEFAULT_SOCKET_CONNECTTIMEOUT);

    }

    /**
     * Register before connect(), since onConnected fires once per handshake and is not replayed
     * for a listener set later.
     */
    public void setWebSocketListener(WebSocketListener listener) {

        this.mWebSocketListener = listener;
    }

    /**
     * 与服务器建立连接
     */
    public void connect() {
        // Each call creates a new socket and replaces mWebSocket, so a retry does not reuse a
        // closed socket.
        try {
            mWebSocket = mWebSocketFactory.createSocket(mUri)

                    //添加帧消息处理队列，设置容量
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    //设置是否允许断绝发关闭帧
                    .setMissingCloseFrameAllowed(false)
                            //添加侦听器
                    .addListener(new NVWebSocketListener())
                            //以异步模式连接到服务器（握手）
                    .connectAsynchronously();

            // reconnect() schedules nothing while this status is current, which keeps retries from
            // stacking during a handshake.
            setConnectStatus(ConnectStatus.CONNECTING);
        } catch (IOException e) {
            e.printStackTrace();
            // reconnect() needs an existing mWebSocket, so a creation failure on the very first
            // call schedules no retry.
            reconnect();
        } catch (Exception e) {
            e.printStackTrace();
            reconnect();
        }
    }

    /**
     * 发送数据
     *
     * @param data
     */
    public void sendMessage(String data) {
        // With no socket yet the text is discarded without notice; otherwise it goes to the
        // current socket object whatever its state.
        if (mWebSocket != null) {
            mWebSocket.sendText(data);
        }
    }

    /**
     * Null until connect() first creates a socket; afterwards it refers to the latest one, open or
     * not.
     */
    WebSocket mWebSocket;

    private void setConnectStatus(ConnectStatus status) {
        this.mConnectStatus = status;
    }

    public ConnectStatus getConnectStatus() {
        return mConnectStatus;
    }


    /**
     * 断开连接
     */
    public void disconnect() {
        // CONNECT_CLOSE, set after this, tells onDisconnected that the close was requested, so no
        // retry follows. A retry already scheduled is cancelled.
        if (mReconnectTimerTask != null) {
            mReconnectTimerTask.cancel();
        }
        if (mWebSocket != null) {
            mWebSocket.disconnect();
        }
        //主动关闭不用重连
        setConnectStatus(ConnectStatus.CONNECT_CLOSE);
    }

    /**
     * 重新连接
     */
    public void reconnect() {
        // All three must hold: a socket exists, it is not open, and no handshake is in progress.
        // Example: after onConnectError the status is CONNECT_FAIL and the socket is closed, so
        // connect() runs 3000 ms later.
        if (mWebSocket != null && !mWebSocket.isOpen() && getConnectStatus() != ConnectStatus.CONNECTING) {
            mReconnectTimerTask = new TimerTask() {
                @Override
                public void run() {
                    connect();
                }
            };
            // One-shot: a further retry follows only if that connect() fails again and its
            // callbacks call reconnect().
            mReconnectTimer.schedule(mReconnectTimerTask, DEFAULT_SOCKET_RECONNECTINTERVAL);
        }
    }

    /**
     * Attached to each socket; the library calls these methods on its own threads, and each
     * updates the shared status before forwarding.
     */
    class NVWebSocketListener extends WebSocketAdapter {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            System.out.println("OS. WebSocket onConnected");
            // Recorded before the listener runs, so a listener that sends at once sees
            // CONNECT_SUCCESS.
            setConnectStatus(ConnectStatus.CONNECT_SUCCESS);
            if (mWebSocketListener != null) {
                mWebSocketListener.onConnected(headers);

            }
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            System.out.println("OS. WebSocket onConnectError");
            // A failed attempt schedules another retry unless the close was requested.
            boolean closeRequested = getConnectStatus() == ConnectStatus.CONNECT_CLOSE;
            // Overwriting with CONNECT_FAIL erases CONNECT_CLOSE, which is why the request was
            // read into closeRequested first; FAIL also passes reconnect()'s CONNECTING check.
            setConnectStatus(ConnectStatus.CONNECT_FAIL);
            if (!closeRequested) {
                reconnect();
            }
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            System.out.println("OS. WebSocket onDisconnected");
            //判断是否是主动关闭
            if (getConnectStatus() != ConnectStatus.CONNECT_CLOSE) {
                // Reached for server closes and network drops alike; closedByServer is not
                // consulted.
                reconnect();
            }
            // Set after every disconnect, so CONNECT_CLOSE lasts only until the close completes.
            setConnectStatus(ConnectStatus.CONNECT_DISCONNECT);
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            System.out.println("OS. WebSocket onTextMessage");

            if (mWebSocketListener != null) {


                // The raw frame text is passed on unparsed; decoding is left to the listener.
                mWebSocketListener.onTextMessage(text);
            }
        }


    }

    /**
     * Both methods are called on the socket library's threads, so implementers move UI work to the
     * UI thread themselves.
     */
    public interface WebSocketListener {

        void onConnected(Map<String, List<String>> headers);

        void onTextMessage(String text);
    }

    // 删除消息
    public int delMessage(int id) {
        // Each send helper returns 0 whether or not the message was built or sent, so the value
        // carries no status.
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "send_del_msg");
            obj.put("id", id);
            this.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 删除聊天
    public int delChat(int user_id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "chat_del");
            // The user id goes out under "id", the key delMessage uses for a message id; the
            // "type" value tells them apart.
            obj.put("id", user_id);
            this.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    // 文本消息
    public int sendTextMessage(String text, String mid) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "send_text");
            obj.put("msg", text);
            obj.put("mid", mid);
            this.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 特效消息
    public int sendEffectMessage(String effects, String ext) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "send_effects");
            obj.put("msg", effects);
            // ext goes out under "mid", the key sendTextMessage uses for its mid argument.
            obj.put("mid", ext);
            this.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 登录消息
    public int sendLoginMessage(MemberModel userInfo, String meetingId, String lessonId, String identify) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "login");
            obj.put("meeting_id", meetingId);
            obj.put("lesson_id", lessonId);
            // userInfo must be non-null; its id, nickname and avatar go out as user_id, username
            // and headimgurl.
            obj.put("user_id", userInfo.id);
            obj.put("username", userInfo.nickname);
            obj.put("headimgurl", userInfo.avatar);
            obj.put("identify", identify);
            this.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 聊天登录消息
    public int sendChatLoginMessage(MemberModel userInfo, String chatGroup, String identify) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "chat_login");
            obj.put("chat_group", chatGroup);
            obj.put("user_id", userInfo.id);
            obj.put("username", userInfo.nickname);
            obj.put("headimgurl", userInfo.avatar);
            obj.put("identify", identify);
            this.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 聊天信息
    public int sendChat(String type,ChatModel userInfo) {
        try {
            JSONObject obj = new JSONObject();
            // The caller chooses the "type" value; the ChatModel fields go out as msg_type, msg
            // and preview.
            obj.put("type", type);
            obj.put("msg_type", userInfo.msg_type);
            obj.put("msg", userInfo.msg);
            obj.put("preview", userInfo.preview);
            this.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 服务器通知操作
    public int sendNotifyMessage(String key, Object value) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", key);
            // For these two keys value must be a LiveBean or the cast throws ClassCastException;
            // any other key sends only its type.
            if ("send_open_live".equals(key)) {
                LiveBean liveBean = (LiveBean) value;
                obj.put("liveType", liveBean.getmStreamType()); // 直播类型
                obj.put("pushUrl", liveBean.getmPushUrl()); // 推流地址
                obj.put("pullUrl", liveBean.getmRtmpPullUrl()); // 播放地址
            } else if ("send_is_living".equals(key)) {
                LiveBean liveBean = (LiveBean) value;
                obj.put("meetingId", liveBean.getmMeetingId()); // 交流课ID
                obj.put("lessonId", liveBean.getmLessonId()); // 课时ID
            }

            this.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 申请切换线路
    public int sendApplyRTCLine() {
        try {
            JSONObject obj = new JSONObject();
            // Carries no payload beyond its type.
            obj.put("type", "apply_rtc_line");
            this.sendMessage(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
