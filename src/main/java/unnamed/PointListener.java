package unnamed;

// Callback that receives a point together with an x and y value
public abstract class PointListener {
    public abstract void onPointMoved(PointItem point, float x, float y);
}
