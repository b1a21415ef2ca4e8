// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the type every ad has.
package com.facebook.ads;

public interface Ad {
}
