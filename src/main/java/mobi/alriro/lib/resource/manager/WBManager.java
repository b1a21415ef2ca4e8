/*
 * A list of resources reached by index, from 0 below getCount(), or by name.
 */
package mobi.alriro.lib.resource.manager;

import mobi.alriro.lib.resource.WBRes;

public interface WBManager {
    int getCount();

    WBRes getRes(int index);

    WBRes getRes(String name);

    boolean isRes(String name);
}
