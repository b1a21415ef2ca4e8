package mobi.alriro.mycollage.resource.res;

/**
 * A magazine background (BgResType.MAGBG): shown like any picture background.
 */
public class BgMagImageRes extends BgImageRes {
}
