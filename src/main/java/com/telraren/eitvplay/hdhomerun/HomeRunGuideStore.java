/*
 * Loads the guide one channel at a time. Each reply, whether it succeeds or fails, advances index
 * and requests the next channel, so a chain keeps only one request in flight and a failure does
 * not stop it. The state lives in a lazily created singleton with public fields, so channels must
 * be set before startLoading() is called. getPrograms() never returns null.
 */
package com.telraren.eitvplay.hdhomerun;

import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.HashMap;
import java.util.LinkedList;

import hdhomerun.HomeRunGuideItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the programs of the HDHomeRun tuner's channels, keyed by guide number. MainActivity hands it
 * the lineup channels and starts the loading; the guide of each channel is then requested in turn,
 * from index on. Channels with no loaded guide have an empty program list.
 */
public final class HomeRunGuideStore implements Callback {
    /**
     * Created on the first getInstance() call and kept from then on.
     */
    public static HomeRunGuideStore instance;

    /**
     * Raw list whose items are cast to ChannelInfo, so every element must be one.
     */
    public LinkedList channels;
    /**
     * Increased after every reply or failure; setting it back to 0 and calling startLoading()
     * requests from the start again.
     */
    public int index;
    public final HashMap<String, LinkedList<ProgramInfo>> programs = new HashMap<>();

    public static HomeRunGuideStore getInstance() {
        if (instance == null)
            instance = new HomeRunGuideStore();
        return instance;
    }

    public void startLoading() {
        // Does nothing once index reaches the end, which ends the chain. For example, with 3
        // channels, indices 0, 1 and 2 are requested, and index 3 stops.
        if (channels != null && index < channels.size())
            HttpRequester.requestHomeRunGuide(this, ((ChannelInfo) channels.get(index)).homerunGuideId);
    }

    public LinkedList<ProgramInfo> getPrograms(String guideNumber) {
        LinkedList<ProgramInfo> list = programs.get(guideNumber);
        // An unknown guide number gets a new empty list that is not stored, so adding to it
        // changes nothing.
        return list != null ? list : new LinkedList<>();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A body that is not a guide array, null included, is skipped, but the chain still
        // advances.
        if (response.body() instanceof HomeRunGuideItem[]) {
            for (HomeRunGuideItem item : (HomeRunGuideItem[]) response.body())
                programs.put(item.GuideNumber, new LinkedList<>());
        }
        index++;
        startLoading();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A failure advances too, so one bad channel does not stall the rest.
        index++;
        startLoading();
    }
}
