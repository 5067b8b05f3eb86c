/*
 * Holds one advert slot's name, site id, zone id and height. MastaAd uses the zone id for requests
 * and caching, and converts the height from 160-DPI units.
 */
package hu.fenravo.vorsten.communication.advert.mocean;

public class MOceanItem {
    protected String name;
    protected int siteId;
    protected int zoneId;
    protected int height;

    public MOceanItem(String name, int siteId, int zoneId, int height) {
        this.name = name;
        this.siteId = siteId;
        this.zoneId = zoneId;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public int getHeight() {
        return this.height;
    }
}
