/*
 * Fits a sphere to picked points and adds it to the current dataset. While the static flag
 * initialized is false, the tool asks for four points and fits those points. Otherwise it asks for
 * two and fits the hits gathered by collect. start opens the page cache and creates the selected
 * list, and stop closes the cache and clears the list, so collect works only between them.
 * computeFit makes a first fit and, when cacheEnabled is set, refits on hits near that sphere's
 * surface, keeping whichever sphere scores the lower error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

import geometry.ClipRegion;

public class SphereTool extends ToolBase
{
	/**
	 * Shared by all instances. It selects both the input set in getDescriptors and the point
	 * source in buildResult. The static block sets it to false.
	 */
	static boolean initialized;
	/**
	 * Hits gathered by collect. Recreated in start and set to null in stop.
	 */
	List<Hit> selected;
	private PageCache pageCache;
	/**
	 * When false, computeFit returns the first fit without the shell search and refinement.
	 */
	private boolean cacheEnabled;
	private static final String[] strings;

	// Decodes the string table.
	static
	{
		String[] decoded = new String[28];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int len = 13;
		int pos = -1;
		int key = 39;
		boolean lastBlock = false;
		while (packedLength > 0)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + len).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch (k % 7)
				{
				case 0:
					mask = 37;
					break;

				case 1:
					mask = 82;
					break;

				case 2:
					mask = 85;
					break;

				case 3:
					mask = 41;
					break;

				case 4:
					mask = 61;
					break;

				case 5:
					mask = 96;
					break;

				default:
					mask = 33;
					break;
				}
				chars[k] = (char)(chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += len;
			if (pos < packedLength)
			{
				len = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			packed = "";
			packedLength = packed.length();
			len = 40;
			pos = -1;
			key = 77;
			lastBlock = true;
		}
		strings = decoded;
		initialized = false;
	}

	public SphereTool()
	{
		// Uses the implicit no-argument base constructor. Like every constructor here, it leaves
		// the tool inactive.
		pageCache=new PageCache(this,this.strings[13]);
		cacheEnabled=true;
		setActive(false);
	}

	public SphereTool(List<MenuEntry> _items,int defaultInputMode)
	{
		super(_items,defaultInputMode);
		// This constructor gives the page cache a different table entry from the other
		// constructors.
		pageCache=new PageCache(this,this.strings[25]);
		cacheEnabled=true;
		setActive(false);
	}

	public SphereTool(List<MenuEntry> _items,int defaultInputMode,boolean enablePageCache)
	{
		super(_items,defaultInputMode);
		pageCache=new PageCache(this,this.strings[13]);
		cacheEnabled=true;
		// The caller's flag replaces the default set on the line above.
		cacheEnabled=enablePageCache;
		setActive(false);
	}

	public SphereTool(JToolBar toolbar,int defaultInputMode)
	{
		super(toolbar, defaultInputMode);
		pageCache=new PageCache(this,this.strings[13]);
		cacheEnabled=true;
		setActive(false);
	}

	@Override
	public List<Input> getDescriptors()
	{
		// Four point inputs before initialization and two after. One label entry is shared by both
		// sets.
		if(!initialized)
			return Lists.asList(
				new Input(
					PointInput.class,new Localizer(strings[27]),null),
				new Input(
					PointInput.class,new Localizer(strings[4]),null),
				new Input(
					PointInput.class,new Localizer(strings[12]),null),
				new Input(
					PointInput.class,new Localizer(strings[21]),null));
		else
			return Lists.asList(
				new Input(
					PointInput.class,new Localizer(strings[24]),null),
				new Input(
					PointInput.class,new Localizer(strings[12]),null));
	}

	@Override
	public Localizer getName()
	{
		return new Localizer(strings[15]);
	}

	@Override
	public String getTitle()
	{
		return strings[18];
	}

	@Override
	public boolean isValid(Object _item)
	{
		String s = ToolBase.variant();
		if (!super.isValid(_item))
			return false;
		PointInput input = (PointInput)_item;
		ClipRegion point = input.getPoint();
		int intj = 0;
		boolean _bc1=s == null;
		// Compares the new point with each earlier collected point below inputIndex and rejects an
		// equal one, logging an error.
		while(true)
		{
			if (_bc1 && intj >= inputIndex)
				return true;
			if (getItem(intj).getPoint().equals(point))
			{
				Log.log.error(strings[8]);
				return false;
			}
			intj++;
			_bc1=true;
		}
	}

	@Override
	protected boolean isAcceptable(Item _item)
	{
		if (!super.isAcceptable(_item))
			return false;
		return true;
	}

	@Override
	protected boolean isMultiple()
	{
		return true;
	}

	@Override
	public void start(Object initial,Function<Object,Output> outputBuilder)
	{
		super.start(initial, outputBuilder);
		// A fresh list per run keeps hits from an earlier run out of the new fit.
		pageCache.open();
		selected = new ArrayList();
	}

	@Override
	protected void stop()
	{
		super.stop();
		pageCache.close();
		selected = null;
	}

	@Override
	protected boolean process(PointInput item)
	{
		try
		{
			// Any exception from addItem is logged and swallowed, and the point is still reported
			// as handled.
			addItem((Item)item);
		}
		catch(Exception e)
		{
			Log.log.error(Log.stackTrace(e));
		}
		return true;
	}

	@Override
	protected boolean collect(PointInput item)
	{
		// Before initialization no point is collected.
		if(!initialized) {
			return false;
		}
		// Hits are gathered only once at least one item exists. The point's marker is removed,
		// leaving only its hit.
		if(this.size()>0)
		{
			selected.add(item.getHit());
			if(item.marker!=null)
			{
				item.marker.remove();
			}
		}
		return true;
	}

	@Override
	public Object buildResult()
	{
		String s = ToolBase.variant();
		List liststuffed = new ArrayList();
		// Uninitialized: each typed point is wrapped in a sample. Otherwise the hits from collect
		// are fitted directly.
		if(!initialized)
		{
			Log.log.debug(strings[19]);
			boolean _bcs1 = s != null;
			int i = 0;
			while(true)
			{
				if(!_bcs1 && i >= size())
					break;
				ClipRegion point = getItem(i).getPoint();
				Sample3 sample = new Sample3(point);
				liststuffed.add(sample);
				i++;
				_bcs1 = false;
			}
		}
		else
		{
			liststuffed = selected;
		}
		return computeFit(liststuffed);
	}

	/**
	 * Attempts to fit a sphere to marker points.
	 * 
	 * @param points The points to fit a sphere to
	 * @return The sphere that has been fit to the points, or null if the fit failed or was cancelled
	 */
	private Sphere computeFit(List<PointSample> points)
	{
		String s = ToolBase.variant();
		// mp is null when no Application instance exists. The static ModalProgress helpers are
		// passed mp even when it is null.
		ModalProgress mp=Application.getInstance()!=null?Application.getInstance().getProgress():null;
		ModalProgress.setMessage(mp,Localizer.format(strings[14], new Object[0]));
		if(mp!=null)
			mp.setIndeterminate(true);
		Log.log.debug(strings[7]);
		SphereFit sf = new SphereFit();
		boolean success = sf.fitFromPoints(points);
		Log.log.debug(strings[11]);
		// Each exit, failed or not, closes the progress before returning, and every failure also
		// reports failure and returns null.
		if (!success)
		{
			Log.log.debug(strings[10]);
			DetectionReport.reportFailure();
			ModalProgress.close(mp);
			return null;
		}
		else if(ModalProgress.isCancelled(mp))
		{
			DetectionReport.reportFailure();
			ModalProgress.close(mp);
			return null;
		}
		// Parameter layout: indices 0 to 2 are the center, and index 3 is the radius.
		double[] paramScratch = sf.getParams();
		ClipRegion center = new ClipRegion(paramScratch[0], paramScratch[1], paramScratch[2]);
		double radius = paramScratch[3];
		if(radius>FeatureFlags.sphereRadiusMax)
		{
			Log.log.debug(strings[1]);
			DetectionReport.reportFailure();
			ModalProgress.close(mp);
			return null;
		}
		Dataset dataset = AppSession.currentDataset();
		if(dataset==null)
		{
			DetectionReport.reportFailure();
			ModalProgress.close(mp);
			return null;
		}
		Context context = dataset.getContext();
		// The spheres use the center converted to the dataset context. The refinement below starts
		// from the unconverted center.
		ClipRegion centerPoint = Artifact.toLocal(center, context);
		Log.log.debug(strings[5]);
		List tracks = App.getTracks();
		Sphere sphere = new Sphere(null, context);
		sphere.setCenter(centerPoint, context, false);
		sphere.setSize(radius, false);
		sphere.setName(strings[23], false);
		sphere.setSelected(true);
		sphere.refresh();
		// Scores the first sphere against the tracks. This score is the baseline the refined
		// sphere must beat.
		FitScore initialScore = sphere.buildShellSolid(tracks, null, false, 0, null, 2);
		if(initialScore!=null)
			sphere.setProperty(strings[22], initialScore.toString(), false);
		Log.log.debug(strings[0]);
		if(cacheEnabled)
		{
			Log.log.debug(strings[17]);
			Sphere sphereBig = new Sphere(null, context);
			sphereBig.setCenter(centerPoint, context, false);
			// With radius 10, the outer sphere has size 11 and the inner one size 9, so kept hits
			// lie within 10% of the fitted surface.
			sphereBig.setSize(1.1*radius, false);
			sphereBig.refresh();
			Sphere sphereSmall = new Sphere(null, context);
			sphereSmall.setCenter(centerPoint, context, false);
			sphereSmall.setSize(0.9*radius, false);
			sphereSmall.refresh();
			List<ItemRequest> includeLists = new ArrayList();
			includeLists.add(new ItemRequest(sphereBig));
			List<ItemRequest> excludeLists = new ArrayList();
			excludeLists.add(new ItemRequest(sphereSmall, HighlightMode.EXCLUDE));
			List hits = HitSearch.find(includeLists,tracks,excludeLists,context,2,false,0,null,0,ItemFactory::new,null);
			List<PointSample> marks=new ArrayList();
			Iterator iterator = hits.iterator();
			boolean bcs2 = s != null;
			// Keeps the hits that do not lie inside the inner sphere.
			while (true)
			{
				if (!bcs2 && !iterator.hasNext())
					break;
				Hit hit = (Hit) iterator.next();
				if (!sphereSmall.containsPoint(hit.getX(), hit.getY(), hit.getZ()))
					marks.add(hit);
				bcs2 = false;
			}
			// The search may take long, so cancellation is checked again before refining.
			if(ModalProgress.isCancelled(mp))
			{
				DetectionReport.reportFailure();
				ModalProgress.close(mp);
				return null;
			}
			Log.log.debug(strings[9]);
			// A null refinement keeps the first sphere unchanged.
			FitScore refinement = SphereFit.refine(center, radius, marks, null);
			if(refinement!=null)
			{
				Log.log.debug(strings[3]);
				paramScratch = refinement.getParams();
				center = new ClipRegion(paramScratch[0], paramScratch[1], paramScratch[2]);
				radius = paramScratch[3];
				Sphere fitSphere = new Sphere(null, context);
				fitSphere.setCenter(center, context, false);
				fitSphere.setSize(radius, false);
				// Copies the first sphere's name, so either choice carries the same name.
				fitSphere.setName(sphere.getName(), false);
				fitSphere.setSelected(true);
				fitSphere.refresh();
				Log.log.debug(strings[26]);
				FitScore finalScore = fitSphere.buildShellSolid(tracks, null, false, 0, null, 2);
				if (finalScore != null)
					fitSphere.setProperty(strings[6], finalScore.toString(), false);
				boolean bcs4 = s == null;
				// The refined sphere wins if there is no first score, or if its error is strictly
				// lower. For example, 0.3 against 0.5 picks it, while equal errors or a null final
				// score keep the first.
				if (initialScore == null || finalScore != null && finalScore.computeError() < initialScore.computeError()) {
					Log.log.debug(strings[20]);
					sphere = fitSphere;
					if (!bcs4)
						Log.log.debug(strings[16]);
				} else {
					Log.log.debug(strings[16]);
				}
			}
		}
		Log.log.debug(strings[2]);
		// Only the chosen sphere is added. The two shell helpers and a losing refined sphere are
		// not.
		sphere.addTo(dataset, (String) null);
		// Reports the diameter: a radius of 5 gives 10.
		DetectionReport.reportSuccess(2f*sphere.getRadius(false));
		ModalProgress.close(mp);
		return sphere;
	}
	
	public PointInput getItem(int index)
	{
		Item _item=items.get(index);
		// Returns null for items that are not point inputs.
		return _item instanceof PointInput?(PointInput)_item:null;
	}
	
	public int size()
	{
		return items.size();
	}
}
