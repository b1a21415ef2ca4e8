package mobi.alriro.mycollage.view;

/**
 * Told when a collage starts loading its photos and when the last one is in.
 */
public interface CollageImageLoadingListener {

    void startCollageImageLoad();

    void stopCollageImageLoad();
}
