package com.telraren.eitvplay.activities;

import android.net.Uri;
import android.util.Log;

import androidx.activity.a_2;
import androidx.appcompat.view.menu.a0_2;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.google.android.exoplayer2.text.f_2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

public final class MultiTaskThread extends Thread {

    public final int kind;

    public final Object target;

    public MultiTaskThread(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public MultiTaskThread(f_2 fVar) {
        super("ExoPlayer:SimpleDecoder");
        this.kind = 1;
        this.target = fVar;
    }

    // Broadcasts an HDHomeRun discovery request and stores the address of the first device that answers
    private final void discover() {
        String str = "";
        try {
            DatagramSocket datagramSocket = new DatagramSocket();
            datagramSocket.setBroadcast(true);
            byte[] bArr = new byte[]{(byte) 0, (byte) 2, (byte) 0, (byte) 6, (byte) 1, (byte) 4, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) 76, (byte) 32, (byte) -53, (byte) 78};
            datagramSocket.send(new DatagramPacket(bArr, bArr.length, InetAddress.getByName("255.255.255.255"), 65001));
            Log.d("HdHomeRunDiscover", "Sending broadcast message...");
            bArr = new byte[512];
            DatagramPacket datagramPacket = new DatagramPacket(bArr, bArr.length);
            datagramSocket.setSoTimeout(2000);
            try {
                datagramSocket.receive(datagramPacket);
                Log.d("HdHomeRunDiscover", "Answer received from: " + datagramPacket.getAddress().getHostAddress());
                str = datagramPacket.getAddress().getHostAddress();
            } catch (SocketTimeoutException e2) {
                Log.d("HdHomeRunDiscover", "No device found!");
            }
            datagramSocket.close();
        } catch (Exception e3) {
            Log.d("HdHomeRunDiscover", "Exception while discovering device", e3);
        }
        if (!str.isEmpty()) {
            HttpRequester.hdHomeRunIpAddress = "http://" + str;
        }
        ((SplashActivity) target).runOnUiThread(new a_2(this, 4));
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                discover();
                break;
            case 1:
                try {
                    f_2 fVar = (f_2) this.target;
                    // Keep decoding until the decoder reports it is done
                    while (fVar.g()) {
                    }
                    break;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            default:
                HashMap hashMap = (HashMap) this.target;
                Uri.Builder buildUpon = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
                for (String str : (Set<String>) hashMap.keySet()) {
                    buildUpon.appendQueryParameter(str, (String) hashMap.get(str));
                }
                String uri = buildUpon.build().toString();
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(uri).openConnection();
                    try {
                        int responseCode = httpURLConnection.getResponseCode();
                        if (responseCode < 200 || responseCode >= 300) {
                            int length = String.valueOf(uri).length();
                            StringBuilder stringBuilder = new StringBuilder(65 + length);
                            stringBuilder.append("Received non-success response code ");
                            stringBuilder.append(responseCode);
                            stringBuilder.append(" from pinging URL: ");
                            stringBuilder.append(uri);
                            Log.w("HttpUrlPinger", stringBuilder.toString());
                        }
                    } finally {
                        httpURLConnection.disconnect();
                    }
                } catch (IndexOutOfBoundsException e2) {
                    String message = e2.getMessage();
                    StringBuilder stringBuilder2 = new StringBuilder(a0_2.h(a0_2.h(32, uri), message));
                    stringBuilder2.append("Error while parsing ping URL: ");
                    stringBuilder2.append(uri);
                    stringBuilder2.append(". ");
                    stringBuilder2.append(message);
                    Log.w("HttpUrlPinger", stringBuilder2.toString(), e2);
                } catch (IOException | RuntimeException e3) {
                    String message = e3.getMessage();
                    StringBuilder stringBuilder3 = new StringBuilder(a0_2.h(a0_2.h(27, uri), message));
                    stringBuilder3.append("Error while pinging URL: ");
                    stringBuilder3.append(uri);
                    stringBuilder3.append(". ");
                    stringBuilder3.append(message);
                    Log.w("HttpUrlPinger", stringBuilder3.toString(), e3);
                }
        }
    }
}
