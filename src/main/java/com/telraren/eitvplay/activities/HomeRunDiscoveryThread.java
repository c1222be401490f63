/*
 * Runs HDHomeRun tuner discovery off the main thread during start-up and then hands control back
 * to the splash screen. The constructor only records the target and a kind code, and run() chooses
 * the job by kind. discover() sends one UDP broadcast, waits briefly for a single reply and writes
 * the replier's address into HttpRequester.hdHomeRunIpAddress. Whether or not a tuner was found,
 * it then asks the SplashActivity to start the main screen on the UI thread.
 */
package com.telraren.eitvplay.activities;

import android.util.Log;

import com.telraren.eitvcloudapi.network.HttpRequester;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public final class HomeRunDiscoveryThread extends Thread {

    /**
     * Job selector read by run(); only 0 does any work.
     */
    public final int kind;

    /**
     * Must be a SplashActivity when kind is 0, because discover() casts it to one.
     */
    public final Object target;

    // Where the discovery request is broadcast; a test points it at a tuner stand-in.
    public static String discoveryAddress = "255.255.255.255";

    public HomeRunDiscoveryThread(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Broadcasts an HDHomeRun discovery request and stores the address of the first device that answers
    private final void discover() {
        // Stays empty unless a reply arrives, which leaves HttpRequester's address unchanged when
        // no tuner answers or an exception is thrown.
        String deviceAddress = "";
        try {
            DatagramSocket datagramSocket = new DatagramSocket();
            // Broadcast must be enabled before sending to a broadcast address.
            datagramSocket.setBroadcast(true);
            byte[] data = new byte[]{(byte) 0, (byte) 2, (byte) 0, (byte) 6, (byte) 1, (byte) 4, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) 76, (byte) 32, (byte) -53, (byte) 78};
            datagramSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(discoveryAddress), 65001));
            Log.d("HdHomeRunDiscover", "Sending broadcast message...");
            // Reused as a 512-byte reply buffer, so any longer reply is cut off.
            data = new byte[512];
            DatagramPacket datagramPacket = new DatagramPacket(data, data.length);
            // receive() waits at most 2000 ms, so start-up is held for about two seconds when no
            // tuner answers.
            datagramSocket.setSoTimeout(2000);
            try {
                datagramSocket.receive(datagramPacket);
                Log.d("HdHomeRunDiscover", "Answer received from: " + datagramPacket.getAddress().getHostAddress());
                // Only the first reply is read, and answers from any other tuner are ignored.
                deviceAddress = datagramPacket.getAddress().getHostAddress();
            } catch (SocketTimeoutException e) {
                Log.d("HdHomeRunDiscover", "No device found!");
            }
            datagramSocket.close();
        } catch (Exception e) {
            Log.d("HdHomeRunDiscover", "Exception while discovering device", e);
        }
        if (!deviceAddress.isEmpty()) {
            HttpRequester.hdHomeRunIpAddress = "http://" + deviceAddress;
        }
        ((SplashActivity) target).runOnUiThread(((SplashActivity) target)::startMainActivity);
    }

    @Override
    public final void run() {
        // Any other kind matches no case, so the thread ends without calling back the splash
        // screen.
        switch (this.kind) {
            case 0:
                discover();
                break;
        }
    }
}
