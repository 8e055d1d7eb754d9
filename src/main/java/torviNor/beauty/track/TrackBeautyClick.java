package torviNor.beauty.track;

/** A click on the beauty panel. */
public class TrackBeautyClick {
    public String live_id;
    public String type;
    public String living;
    public String para;
}
