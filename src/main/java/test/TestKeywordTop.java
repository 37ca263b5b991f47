/*
 * Prints the first address, in interface enumeration order, that is site-local, not loopback and
 * not link-local, or null when none qualifies.
 */
package test;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TestKeywordTop {

  public static void main(String[] args) {
    System.out.println(getLocalServerIp());
  }

  public static String getLocalServerIp() {

    try {
      for (Enumeration<NetworkInterface> en =
          NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        NetworkInterface intf = en.nextElement();

        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
            .hasMoreElements();) {
          InetAddress inetAddress = enumIpAddr.nextElement();

          // Site-local covers the private ranges 10.x, 172.16-31.x and 192.168.x.
          if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
              && inetAddress.isSiteLocalAddress()) {
            return inetAddress.getHostAddress();
          }
        }
      }
    } catch (SocketException e) {
    }

    // Reached when no address qualifies or when a SocketException is caught and ignored.
    return null;
  }
}
