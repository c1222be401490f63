/*
 * Plain holder; HomeRunGuideStore reads only GuideNumber from each item.
 */
package hdhomerun;

/**
 * One channel of the HDHomeRun program guide.
 */
public class HomeRunGuideItem {
    public String GuideNumber;
    public String GuideName;
}
