package transport;

import java.util.Map;

import io.socket.thread.EventThread;
import io.socket.emitter.Emitter;
import okhttp3.Call;
import okhttp3.WebSocket;
import io.socket.engineio.parser.Packet;
import io.socket.engineio.parser.Parser;
import io.socket.engineio.client.EngineIOException;
import io.socket.engineio.client.Socket;

/**
 * Transport abstract class.
 *
 * Events:
 *
 * - `open` emitted by {@link Transport#onOpen}
 * - `close` emitted by {@link Transport#close}
 * - `error` emitted with a {@link EngineIOException} instance.
 * - `packet` emitted with a {@link Packet} instance.
 *
 */
public abstract class Transport extends Emitter {

  /**
   * Listeners must subscribe with these exact strings, since emit is called with these constants.
   */
  public static final String EVENT_OPEN = "open";
  public static final String EVENT_CLOSE = "close";
  public static final String EVENT_PACKET = "packet";
  public static final String EVENT_ERROR = "error";

  /**
   * toString gives lower case, e.g. OPENING prints as "opening".
   */
  public static enum ReadyState {
    OPENING,
    OPEN,
    CLOSED,
    PAUSED;

    public String toString() {
      return super.toString().toLowerCase();
    }
  }

  /**
   * Null until the first open; open() treats null the same as CLOSED.
   */
  protected ReadyState readyState;
  public boolean writable;
  public Map query;
  public String name;

  protected String path;
  protected String hostname;
  protected int port;
  protected boolean secure;
  protected String timestampParam;
  protected boolean timestampRequests;
  protected Socket socket;
  protected WebSocket.Factory webSocketFactory;
  protected Call.Factory callFactory;
  protected Map extraHeaders;

  public Transport(Options opts) {
    this.path = opts.path;
    this.hostname = opts.hostname;
    this.port = opts.port;
    this.secure = opts.secure;
    this.query = opts.query;
    this.timestampParam = opts.timestampParam;
    this.timestampRequests = opts.timestampRequests;
    this.socket = opts.socket;
    this.webSocketFactory = opts.webSocketFactory;
    this.callFactory = opts.callFactory;
    this.extraHeaders = opts.extraHeaders;
  }

  /**
   * Emits an error.
   */
  protected Transport onError(String message, Exception desc) {
    EngineIOException err = new EngineIOException(message, desc);
    emit(Transport.EVENT_ERROR, err);
    return this;
  }

  /**
   * Opens the transport.
   */
  public Transport open() {
    // The state check and doOpen run as an EventThread task, so open() returns before the transport
    // is OPENING.
    EventThread.exec(new Runnable() {
      @Override
      public void run() {
        // Only a fresh or closed transport starts opening; calls while OPENING, OPEN or PAUSED do
        // nothing.
        if (Transport.this.readyState == ReadyState.CLOSED || Transport.this.readyState == null) {
          Transport.this.readyState = ReadyState.OPENING;
          Transport.this.doOpen();
        }
      }
    });

    return this;
  }

  /**
   * Closes the transport.
   */
  public Transport close() {
    EventThread.exec(new Runnable() {
      @Override
      public void run() {
        // A PAUSED or already closed transport is left as it is.
        if (Transport.this.readyState == ReadyState.OPENING || Transport.this.readyState == ReadyState.OPEN) {
          Transport.this.doClose();
          // Subclass teardown runs before the state becomes CLOSED and close is emitted.
          onClose();
        }
      }
    });

    return this;
  }

  /**
   * Sends multiple packets.
   */
  public void send(final Packet[] packets) {
    EventThread.exec(new Runnable() {
      @Override
      public void run() {
        if (Transport.this.readyState == ReadyState.OPEN) {
          write(packets);
        } else {
          // Thrown inside the dispatched task, so the caller of send never receives it.
          throw new RuntimeException("Transport not open");
        }
      }
    });
  }

  /**
   * Called upon open
   *
   */
  protected void onOpen() {
    // writable stays true after a later close; only readyState goes back to CLOSED.
    this.readyState = ReadyState.OPEN;
    this.writable = true;
    emit(Transport.EVENT_OPEN);
  }

  /**
   * Called with data.
   */
  protected void onData(String data) {
    Packet packet = Parser.decodePacket(data);
    onPacket(packet);
  }

  /**
   * Called with a decoded packet.
   */
  protected void onPacket(Packet packet) {
    emit(Transport.EVENT_PACKET, packet);
  }

  /**
   * Called upon close.
   *
   */
  protected void onClose() {
    this.readyState = ReadyState.CLOSED;
    emit(Transport.EVENT_CLOSE);
  }

  /**
   * Binary frames are decoded separately from text, then share the same packet path.
   */
  protected void onData(byte[] data) {
    Packet packet = Parser.decodePacket(data);
    onPacket(packet);
  }

  abstract protected void write(Packet[] packets);

  abstract protected void doOpen();

  abstract protected void doClose();

  /**
   * Read once by the Transport constructor; the query and header maps are shared by reference, not
   * copied.
   */
  public static class Options {
    public String path;
    public String hostname;
    public String timestampParam;
    public boolean secure;
    public boolean timestampRequests;
    public Map query;
    public WebSocket.Factory webSocketFactory;
    public Call.Factory callFactory;
    public Map extraHeaders;

    /**
     * The port the engine is listening on.
     */
    public int port = -1;

    public int policyPort = -1;

    /**
     * The {@link Socket} implementation to use.
     */
    protected Socket socket;
  }
}
