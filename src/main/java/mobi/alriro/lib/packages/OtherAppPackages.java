package mobi.alriro.lib.packages;

/**
 * Package names of the apps the share helpers send to.
 */
public class OtherAppPackages {
    public static String instagramPackage = "com.instagram.android";
    public static String facebookPackage = "com.facebook.katana";
    public static String messengerPackage = "com.facebook.orca";
    public static String twitterPackage = "com.twitter.android";
    public static String whatsappPackage = "com.whatsapp";
}
