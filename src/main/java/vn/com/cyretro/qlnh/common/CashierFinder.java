/*
 * Finds servers on the local network by UDP broadcast from a background thread. startSearch starts
 * a thread that sends a fixed client string to port 42016 on the broadcast address of every
 * interface that is up and not a loopback, then listens on the same socket for JSON replies. Each
 * reply that parses as ServerIP with an accepted server identifier is reported through onIpFound
 * as it arrives. Listening stops when no packet arrives within 3 seconds or on any other receive
 * error, and onCompleted then receives the collected list; a setup failure gives an empty list.
 * The callbacks run on the worker thread.
 */
package vn.com.cyretro.qlnh.common;

import android.util.Log;

import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import vn.com.cyretro.qlnh.object.ServerIP;

public class CashierFinder
{
    /**
     * Returns at once; each call starts its own thread and socket.
     */
    public void startSearch(OnCompletedListener listener)
    {
        (new Thread(new ServerDiscoveryTask(listener))).start();
    }

    class ServerDiscoveryTask implements Runnable {
        OnCompletedListener listener;

        public ServerDiscoveryTask(OnCompletedListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Find the server using UDP broadcast
            DatagramSocket socket = null;
            try
            {
                //Open a random port to send the package
                socket = new DatagramSocket();
                // The timeout applies to each receive: the wait ends after 3 seconds without a
                // packet, not 3 seconds in total.
                socket.setSoTimeout(3000);
                // Without this flag, sending to a broadcast address fails.
                socket.setBroadcast(true);
                DatagramPacket packet;
                long startTime = Calendar.getInstance().getTimeInMillis();

                byte[] sendData = "CUKCUK_CLIENT".getBytes();

                Enumeration<NetworkInterface> interfaces =
                        NetworkInterface.getNetworkInterfaces();

                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                        continue;
                    }
                    List<InterfaceAddress> addressList = networkInterface.getInterfaceAddresses();
                    for (InterfaceAddress interfaceAddress : addressList) {
                        InetAddress broadcast = interfaceAddress.getBroadcast();
                        // IPv6 addresses have no broadcast address, so getBroadcast returns null
                        // and they are skipped.
                        if (broadcast == null) {
                            continue;
                        }
                        // Send the broadcast package
                        try {
                            packet = new DatagramPacket(sendData, sendData.length, broadcast, 42016);
                            socket.send(packet);

                        } catch (Exception e) {
                            // A send failure on one interface is logged, and the loop goes on with
                            // the remaining addresses.
                            Log.i("ip-finder", "got exception when broadcast= " + e.toString() + " in " + networkInterface.toString());
                        }

                    }
                }

                Log.i("ip-finder", "broadcast completed, waiting for responses");
                List<ServerIP> lstServer = new ArrayList<>();
                try {
                    String data;
                    //Wait for a response until the socket times out
                    while (true) {
                        byte[] recvBuf = new byte[1024];
                        packet = new DatagramPacket(recvBuf, recvBuf.length);
                        socket.receive(packet);
                        //Check if the message is correct
                        data = new String(packet.getData()).trim();
                        Log.d("LogMessage", data);
                        // The whole 1024-byte buffer was decoded, and trim removed the zero bytes
                        // that follow a shorter payload.
                        if (!data.isEmpty()) {
                            try {
                                // Invalid JSON, or a reply whose identifier is missing, throws;
                                // the catch below ignores it and listening continues.
                                ServerIP serverIP = new Gson().fromJson(data, ServerIP.class);
                                // Kiểm tra xem thằng response về là Restaurant (CUKCUK_SERVER)
                                if (serverIP != null && (serverIP.getServerIdentifier().equalsIgnoreCase("CUKCUK_SERVER") || serverIP.getServerIdentifier().equalsIgnoreCase("CUKCUK_ENTERPRISE"))) {
                                    String address = packet.getAddress().getHostAddress();

                                    int port = packet.getPort();

                                    // A server is collected only when a listener exists.
                                    if (this.listener != null) {
                                        lstServer.add(serverIP);
                                        this.listener.onIpFound(serverIP);
                                    }

                                }
                            } catch (Exception e) {
                                //Continue waiting for message from restaurant
                            }
                        }
                    }
                }catch (Exception ex){
                    // Reached when receive times out; the elapsed time covers both sending and
                    // waiting.
                    long endTime = Calendar.getInstance().getTimeInMillis();
                    long executionTime = endTime - startTime;
                    Log.i("ip-finder", "execution time= " + executionTime);
                    if(this.listener != null){
                        this.listener.onCompleted(lstServer);
                    }
                }

            } catch(Exception e) {
                // A setup failure, such as socket creation or interface enumeration, still fires
                // completion, with an empty list.
                Log.i("ip-finder", "got exception when broadcast= " + e.toString());
                if (this.listener != null) {
                    this.listener.onCompleted(new ArrayList<ServerIP>());
                }
            } finally {
                // Runs after the completion callbacks have returned.
                if (socket != null)
                    socket.close();
            }
        }
    }

    /**
     * Called from the discovery thread; onIpFound may fire several times before onCompleted.
     */
    public interface OnCompletedListener
    {
        public void onIpFound(ServerIP server);
        public void onCompleted(List<ServerIP> address);
    }
}
