package mobi.alriro.lib.ad;

/**
 * Hands out the banner loaders: the default AdMob banner and the 300x250 one.
 */
public class AdLoaderFactory {

    public static AdmobAdLoder getDefaultAdLoader() {
        return new AdmobAdLoder();
    }

    public static AdmobAdLoder get300_250AdLoader() {
        return new AD300_250AdmobLoder();
    }
}
