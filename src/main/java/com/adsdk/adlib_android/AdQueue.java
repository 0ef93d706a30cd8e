/*
 * Keeps the shared list of fetched AdItems that AdFetchThread appends to and next() cycles through
 * round-robin, using a static cursor and each record's turns as a play budget.
 */
package com.adsdk.adlib_android;

import java.util.ArrayList;
import java.util.List;

public final class AdQueue {
    public static int cursor = 0;
    private static List queue = new ArrayList();

    /**
     * @category 广告队列大小
     */
    public static int size() {
        return AdQueue.queue.size();
    }

    /**
     * 入队
     * 
     * @param aitem
     */
    public static synchronized void enqueue(AdItem aitem) {
        AdQueue.queue.add(aitem);
    }

    /**
     * 出队
     * 
     */
    public static synchronized AdItem next() {
        boolean deleted = false;
        if (AdQueue.size() <= 0) {
            return null;
        }
        if (AdQueue.cursor >= AdQueue.queue.size()) {
            AdQueue.cursor = 0;
        }

        AdItem aitem = (AdItem) AdQueue.queue.get(AdQueue.cursor);
        // Each call spends one turn. Example: with A at 2 turns, B at 1 and cursor 0, calls return
        // A (cursor 1), then B (removed, cursor stays 1), then the cursor resets to 0 and A is
        // removed.
        aitem.getRecord().setTurns(aitem.getRecord().getTurns() - 1);
        int position = AdQueue.cursor;
        if (aitem.getRecord().getTurns() <= 0) {
            // On removal the cursor is not advanced, because the following item has shifted into
            // this slot.
            AdQueue.queue.remove(AdQueue.cursor);
            aitem.setDeleted(true);
            deleted = true;
        } else {
            AdQueue.cursor++;
            aitem.setDeleted(false);
        }       
        AdUtils.logDebug("position:" + String.valueOf(position) + " . size:" + String.valueOf(AdQueue.queue.size()) + " . turns:"
                + String.valueOf(aitem.getRecord().getTurns()) + " . showtime:" + String.valueOf(aitem.getRecord().getShowTime()) + " . adid:"
                + String.valueOf(aitem.getRecord().getAdId()) + " . lastposition:" + String.valueOf(aitem.getRecord().getLastPosition()) + " . del:"
                + Boolean.toString(deleted));
        return aitem;
    }

    /**
     * 删除头部元素
     * 
     */
    public static synchronized void removeHead() {
        // The queue must be non-empty, since ArrayList.remove(0) throws otherwise; the cursor is
        // decremented so it keeps pointing at the same item.
        AdQueue.queue.remove(0);
        if (cursor > 0) {
            cursor--;
        } else {
            cursor = 0;
        }
    }

}
