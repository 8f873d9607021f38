/*
 * Holds a place's title, address, coordinates and selection flag; setDistance keeps raw metres and
 * builds display text.
 */
package com.garrano.lib.base.gdmap;

import java.math.BigDecimal;

public class MyPoiItem {
    public String title;
    public String address;
    public double lat;
    public double lon;
    public boolean isSelect;
    private int distance;
    public String distanceStr;

    public void setDistance(int distance) {
        this.distance = distance;
        StringBuffer distanceStr = new StringBuffer();
        // Values under 100 show as 100 with 内, e.g. 40 gives "100m 内"; 2567 gives 2.567 truncated
        // to "2.5km ".
        distance = distance < 100 ? 100 : distance;
        if (distance <= 1000) {
            distanceStr.append(distance);
            distanceStr.append("m ");
            if (distance <= 100){
                distanceStr.append("内");
            }
        } else {
            distanceStr.append(new BigDecimal(distance / 1000d).setScale(1, BigDecimal.ROUND_DOWN).doubleValue());
            distanceStr.append("km ");
        }
        this.distanceStr = distanceStr.toString();
    }

    public String getTitle() {
        // Stores "" in place of null, so later reads of the field also see "".
        if (title == null) title = "";
        return title;
    }
}
