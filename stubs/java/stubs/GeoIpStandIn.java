/*
 * Stand-in (not the real thing) for the GeoIP servers, which can't be had here: a UDP server on a
 * loopback address, port 3922, that answers each request (AA 55 55 AA, seq, ...) with the asker's
 * address and the country it is given (AA 55 55 AA, seq, IPv4 address, country code inverted,
 * 12 reserved bytes), the format com.xyz.lib.geoip reads and writes.
 */
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public final class GeoIpStandIn implements Closeable {
    private final DatagramSocket socket;
    public volatile String countryIso;
    public volatile int requests;

    public GeoIpStandIn(String address, String countryIso) throws IOException {
        this.countryIso = countryIso;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), 3922));
        Thread thread = new Thread(this::serve, "geoip-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buf = new byte[64];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                if (in.getLength() < 6 || (buf[0] & 0xff) != 0xAA || buf[1] != 0x55 || buf[2] != 0x55 || (buf[3] & 0xff) != 0xAA) {
                    continue;
                }
                requests++;
                byte[] out = new byte[24];
                System.arraycopy(buf, 0, out, 0, 6);
                System.arraycopy(in.getAddress().getAddress(), 0, out, 6, 4);
                byte[] country = countryIso.getBytes(StandardCharsets.US_ASCII);
                out[10] = (byte) ~country[0];
                out[11] = (byte) ~country[1];
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (SocketException closed) {
                return;
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
