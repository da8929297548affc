package unnamed;

// an area of a model: its main site, and the site shown now (the main one until another is chosen)
public class Area {

	private final Site mainSite;
	private Site site;

	public Area(Site mainSite) {
		this.mainSite = mainSite;
		// The shown site starts as the main site; setSite never changes the main one.
		this.site = mainSite;
	}

	public Site getMainSite() {
		return mainSite;
	}

	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}
}
