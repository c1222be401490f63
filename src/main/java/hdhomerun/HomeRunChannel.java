/*
 * Plain holder of a lineup entry's guide number, guide name and URL.
 */
package hdhomerun;

/**
 * One entry of the tuner's lineup.json.
 */
public class HomeRunChannel {
    public String GuideNumber;
    public String GuideName;
    public String URL;
}
