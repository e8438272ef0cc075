package com.velrodex.sms.media;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * A UDP data source.
 */
public final class UdpDataSource extends BaseDataSource {

    /**
     * Thrown when an error is encountered when trying to read from a {@link UdpDataSource}.
     */
    public static final class UdpDataSourceException extends DataSourceException {

        public UdpDataSourceException(Throwable cause, int errorCode) {
            super(cause, errorCode);
        }

    }

    /**
     * The default maximum datagram packet size, in bytes.
     */
    public static final int DEFAULT_PACKET_SIZE = 2000;
    /**
     * The default socket timeout, in milliseconds.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT_MILLIS = 8 * 1000;
    /**
     * The port number returned when the socket has not been opened.
     */
    public static final int NO_PORT = -1;

    private final int socketTimeoutMillis;
    private final byte[] packetBuffer;
    private final DatagramPacket packet;

    @Nullable
    private Uri uri;
    @Nullable
    private DatagramSocket socket;
    @Nullable
    private MulticastSocket multicastSocket;
    @Nullable
    private InetAddress address;
    @Nullable
    private InetSocketAddress socketAddress;

    private boolean opened;
    private int packetRemaining;

    /**
     * @param maxPacketSize The maximum datagram packet size, in bytes.
     */
    public UdpDataSource(int maxPacketSize) {
        this(maxPacketSize, DEFAULT_SOCKET_TIMEOUT_MILLIS);
    }

    /**
     * @param maxPacketSize       The maximum datagram packet size, in bytes.
     * @param socketTimeoutMillis The socket timeout in milliseconds. A timeout of zero is interpreted
     *                            as an infinite timeout.
     */
    public UdpDataSource(int maxPacketSize, int socketTimeoutMillis) {
        super(true);
        this.socketTimeoutMillis = socketTimeoutMillis;
        packetBuffer = new byte[maxPacketSize];
        // The packet wraps packetBuffer, so each receive overwrites the bytes that read copies
        // out. A datagram longer than maxPacketSize is truncated by the socket.
        packet = new DatagramPacket(packetBuffer, 0, maxPacketSize);
    }

    public UdpDataSource() {
        this(DEFAULT_PACKET_SIZE);
    }

    @Override
    public long open(DataSpec dataSpec) throws UdpDataSourceException {
        uri = dataSpec.uri;
        String host = uri.getHost();
        int port = uri.getPort();
        // Reported before any socket work, so listeners see the transfer initialize even when
        // opening then fails.
        transferInitializing(dataSpec);

        try {
            address = InetAddress.getByName(host);
            socketAddress = new InetSocketAddress(address, port);
            // A multicast address needs a MulticastSocket that joins the group. socket then refers
            // to the same object, so read and close use one reference.
            if (address.isMulticastAddress()) {
                multicastSocket = new MulticastSocket(socketAddress);
                multicastSocket.joinGroup(address);
                socket = multicastSocket;
            } else {
                socket = new DatagramSocket(socketAddress);
            }
            // A timeout of zero makes receive block with no limit.
            socket.setSoTimeout(socketTimeoutMillis);
        } catch (SecurityException e) {
            throw new UdpDataSourceException(e, 2006);
        } catch (IOException e) {
            throw new UdpDataSourceException(e, 2001);
        }

        // Set only after the socket is ready, so a failed open never leads close to call
        // transferEnded.
        opened = true;
        transferStarted(dataSpec);
        // The length is returned as -1. read never signals end of input; it only returns data or
        // throws.
        return -1L;
    }

    @Override
    public void close() {
        uri = null;
        // Leave the group before the shared socket is closed. A failing leave is ignored so the
        // socket is still released.
        if (multicastSocket != null) {
            try {
                multicastSocket.leaveGroup(address);
            } catch (IOException e) {
                // Ignore.
            }
            multicastSocket = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
        address = null;
        socketAddress = null;
        packetRemaining = 0;
        // transferEnded runs once per successful open, even if close is called repeatedly or after
        // a failed open.
        if (opened) {
            opened = false;
            transferEnded();
        }
    }

    /**
     * Returns the local port to which this data source's socket is bound, or {@link #NO_PORT} if the
     * socket has not been opened.
     */
    public int getLocalPort() {
        return socket == null ? NO_PORT : socket.getLocalPort();
    }

    @Override
    @Nullable
    public Uri getUri() {
        return uri;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws UdpDataSourceException {
        // A zero-length request returns 0 without touching the socket.
        if (readLength == 0) {
            return 0;
        }
        // One datagram may be handed out over several calls. packetRemaining counts its bytes not
        // yet copied.
        if (packetRemaining == 0) {
            // We've read all of the data from the current packet. Get another.
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                throw new UdpDataSourceException(e, 2002);
            } catch (IOException e) {
                throw new UdpDataSourceException(e, 2001);
            }
            packetRemaining = packet.getLength();
            // Counted once per datagram when it is received, not once per read call.
            bytesTransferred(packetRemaining);
        }
        // Example: a 1000-byte datagram read 400 bytes at a time copies from offset 0, then 400,
        // then 800, where 200 bytes remain.
        int packetOffset = packet.getLength() - packetRemaining;
        int bytesToRead = Math.min(packetRemaining, readLength);
        System.arraycopy(packetBuffer, packetOffset, buffer, offset, bytesToRead);
        packetRemaining -= bytesToRead;
        return bytesToRead;
    }

}
