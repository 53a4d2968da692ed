/*
 * Plain holder of a public width and height, both -1.0f until set.
 */
package unnamed;

/** Stores width and height pair */
public class Dimensions {
    public float width;
    public float height;

    public Dimensions() {
        width = -1.0f;
        height = -1.0f;
    }

    public void setWidth(float v) {
        width = v;
    }

    public void setHeight(float v) {
        height = v;
    }

    public float getWidth(){
        return width;
    }

    public float getHeight(){
        return height;
    }
}
