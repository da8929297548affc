package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class TreeLoader extends ModelProvider
{
	public static final String keyX;
	public static final String keyY;
	public static final String keyZ;
	public static final String keyA;
	public static final String keyB;
	
	private java.util.concurrent.atomic.AtomicInteger processedCount;
	private java.util.concurrent.atomic.AtomicInteger completedCount;

	public int[] depthCounts;

	public int flags;

	private DialogRegistry context;

	protected Session rootNode;

	private String rootName;
	private Context options;

	private ArrayList<PropertyMap> nodeList;

	// the callback to invoke on progress bar
	private java.util.function.Consumer<Float> progressListener;
	private boolean rootIsEmpty;

	private static final String[] strings;
	
	static
	{
		// Decodes the packed string table: each segment is prefixed by its length
		// and every character is xor-ed with the segment key and a rotating mask
		String[] gen = new String[65];
		int restoreIndex = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0002';
		int position = -1;
		int key = 37;
		boolean secondPart = false;
		while (packedLength > 0)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 116;
						break;
					case 1:
						mask = 121;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 69;
						break;
					case 4:
						mask = 31;
						break;
					case 5:
						mask = 61;
						break;
					default:
						mask = 32;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);

			//Insert the decoded strings into an array
			gen[restoreIndex++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondPart)
				break;

			// switch to the second packed block
			packed = "";
			packedLength = packed.length();
			segmentLength = '\n';
			position = -1;
			key = 125;
			secondPart = true;
		}
		strings = gen;
		keyB = strings[26];
		keyY = strings[22];
		keyX = strings[64];
		keyZ = strings[55];
		keyA = strings[46];
	}

	@Override
	public Session getRootNode() { return rootNode; }

	public ArrayList<PropertyMap> getNodeList() { return nodeList; }

	public Session getRoot(){return rootNode;}

	public int getProcessedCount() {
		return processedCount.get();
	}

	public int getCompletedCount() {
		return completedCount.get();
	}
		
	//Constructor for model load
	public TreeLoader(DialogRegistry ctx, Context options)
	{
		processedCount = new java.util.concurrent.atomic.AtomicInteger(0);
		completedCount = new java.util.concurrent.atomic.AtomicInteger(0);

		depthCounts = new int[12];
		flags = 0;
		rootNode = new Session();
		rootName = "";
		
		nodeList = new ArrayList<PropertyMap>();
		
		for(int i=0; i<depthCounts.length; i++)
			depthCounts[i] = 0;
		
		context = ctx;
		this.options = options;
		
		if (Counter.getCount() == 0)
			ModelWriter.setState(new String[5]);
	}
	
	//Constructor for model part load
	public TreeLoader(DialogRegistry ctx, Context options, AuxComponent aModule, boolean bRotMatrixApplied, String creator, CancelToken varParent)
	{
		super(aModule);
		String[] state = ModelWriter.getState();
		processedCount = new java.util.concurrent.atomic.AtomicInteger(0);
		completedCount = new java.util.concurrent.atomic.AtomicInteger(0);

		depthCounts = new int[12];
		flags = 0;
		rootNode = new Session();
		rootName = "";
		
		nodeList = new ArrayList<PropertyMap>();
		
		rootName = creator;
		if (varParent != null)
		{
			varParent.setProgress(0);
			progressListener = varParent::setProgress;
		}
		Arrays.fill(depthCounts, 0);
	
		context = ctx;
		this.options = options;
		
		rootIsEmpty = ((this.options == null) || (this.options.getHandler() == null));
		if (state != null)
		{
			int count = Counter.getCount();
			count++;
			Counter.setCount(count);
		}
	}

	@Override
	public Dataset load(InputParser dis) throws Exception
	{
		//Get the header attachment which is being passed into the dataset
		Attachment header = (Attachment) settings.get(strings[1]);
		
		//Check that the structure has first actually been filled in
		if (header == null) 
		{
			Log.log.error(strings[3]);
			return null;
		}
		
		//Check that the header that has been passed in can be used with the options
		if (!App.isCompatible(header, options))
		{
			Log.log.error(strings[10]);
			return null;
		}
		
		long beginms = System.currentTimeMillis();
		int totalReadBytes = dis.available();

		nodeList = new ArrayList<PropertyMap>();
		processedCount.set(0);
		completedCount.set(0);
		PropertyMap typeCounts = new PropertyMap();
		long[] timerInfo = new long[10];

		PropertyMap fileHeader = ModelWriter.readHeader(dis, auxComponent);
		if (fileHeader == null)
			return null;

		treePath = fileHeader.getString(strings[56], null);
		boolean skipCreatorCheck = false;
		boolean useRootName = false;
		boolean streamed = false;
		String headerOptions = (String) fileHeader.get(strings[48]);
		if (headerOptions != null)
		{
			for (String option : headerOptions.split(""))
			{
				String[] keyValue = option.trim().split("");
				String key = keyValue[0].trim().toLowerCase();
				if (key.equals(strings[49]))
				{
					skipCreatorCheck = true;
				}
				else if (key.equals(strings[50]))
				{
					if (keyValue.length == 2)
						basePath = keyValue[1].trim();
				}
				else if (key.equals(strings[59]))
				{
					useRootName = true;
				}
				else if (key.equals(strings[45]))
				{
					streamed = true;
					Log.log.debug(strings[14]);
				}
			}
		}

		boolean sameCreator;
		if (skipCreatorCheck)
			sameCreator = true;
		else
			sameCreator = ((String) fileHeader.get(strings[5])).toLowerCase().trim().equals(rootName.toLowerCase().trim());

		Dataset target = (Dataset) settings.get(strings[62]);
		boolean setBookMark = settings.getBoolean(strings[52], false);
		Color color = (Color) settings.get(strings[38]);
		PlacementFlags placement = (PlacementFlags) settings.get(strings[63]);
		File file = (File) settings.get(strings[42]);
		int maxAttributes = settings.getInt(strings[34], Integer.MAX_VALUE);
		boolean progMode = settings.getBoolean(strings[60], true);
		boolean readUvForPolygon = settings.getBoolean(strings[28], true);

		Dataset fx;
		if (!streamed)
		{
			//Define the root smoothing group in the tree
			rootNode.setProperties(new PropertyMap());
			rootNode.setName(rootName);
			PropertyMap rootProps = rootNode.getProperties();
			rootProps.put(strings[53], fileHeader);
			PropertyMap rootAttributes = new PropertyMap();
			rootAttributes.put(strings[4], fileHeader.get(strings[21]));
			rootProps.put(strings[2], rootAttributes);
			rootProps.put(strings[24], Boolean.valueOf(sameCreator));

			List<Session> nodes = new ArrayList<Session>();
			List<Session> topLevelNodes = new ArrayList<Session>();
			Map<Integer, Session> mapIdToNode = new HashMap<Integer, Session>();

			//Read the node descriptions
			int nodeCount = dis.readInt();
			for (int n = 0; n < nodeCount; n++)
			{
				PropertyMap nodeProps = Dataset.readNodeProperties(dis, treePath, basePath);
				if (nodeProps != null)
				{
					int treeId = (Integer) nodeProps.get(strings[27]);
					String nodeName = (String) nodeProps.get(strings[43]);
					int parentId = nodeProps.containsKey(strings[61]) ? ((Integer) nodeProps.get(strings[44])).intValue() : Integer.MIN_VALUE;
					Session cy = new Session();
					nodes.add(cy);
					cy.setProperties(new PropertyMap());
					cy.getProperties().put(strings[2], nodeProps);
					cy.setName(useRootName ? rootName : nodeName);
					mapIdToNode.put(treeId, cy);
					if (parentId == Integer.MIN_VALUE)
					{
						Log.log.debug(strings[29] + cy.getName() + strings[15] + treeId);
						topLevelNodes.add(cy);
					}
				}
			}

			//Link every node to its parent, or to the root when it has none
			for (Session cy : nodes)
			{
				PropertyMap nodeProps = (PropertyMap) cy.getProperties().get(strings[2]);
				((Integer) nodeProps.get(strings[39])).intValue();
				int parentId = nodeProps.containsKey(strings[44]) ? ((Integer) nodeProps.get(strings[44])).intValue() : Integer.MIN_VALUE;
				Session parent = parentId != Integer.MIN_VALUE ? mapIdToNode.get(Integer.valueOf(parentId)) : null;
				if (parent != null)
					parent.addChild(cy);
				else
					rootNode.addChild(cy);
			}

			Log.log.debug(strings[17]);
			PropertyMap map = new PropertyMap();
			fx = buildTree(target, rootNode, context, header, color, progMode, setBookMark, auxComponent, map);
			if (fx != null)
				fx.setLoader(this);
			results.put(strings[9], fx);
			rootNode.setComplete(true);
			Log.log.debug(strings[54]);

			int remaining = 0;
			boolean counted = dis.readBoolean();
			if (counted)
				remaining = dis.readInt();

			//Read the attributes until the stream ends or the limit is reached
			int lastPercent = 0;
			while (counted ? remaining-- > 0 : dis.available() > 0)
			{
				if (processedCount.get() > maxAttributes)
					break;
				try
				{
					dis.available();
				}
				catch (Exception e)
				{
					Log.log.error(strings[6]);
					break;
				}
				long readBytes = dis.getPosition();
				float percent = 100.0F * readBytes / totalReadBytes;
				if (Math.floor(percent) != lastPercent)
				{
					lastPercent = (int) Math.floor(percent);
					if (progressListener != null)
						progressListener.accept(percent);
					reportProgress(Long.valueOf(readBytes), Long.valueOf(totalReadBytes));
				}
				Attribute attr = loadAttribute(dis, treePath, basePath, readUvForPolygon, matrix, placement, file, progMode, setBookMark, null,
						options, mapIdToNode, rootNode, map, auxComponent, timerInfo, typeCounts, processedCount, completedCount);
				if (attr == null)
					break;
			}

			if (auxComponent != null)
				auxComponent.report(AuxComponent.STATUS, strings[7] + processedCount);

			Iterator<?> iterator = typeCounts.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
				int type = (Integer) entry.getKey();
				int count = (Integer) entry.getValue();
				if (auxComponent != null)
					auxComponent.report(AuxComponent.STATUS, strings[30] + Attribute.typeName(type) + strings[41] + count);
			}

			long seconds = (System.currentTimeMillis() - beginms) / 1000L;
			long minutes = seconds / 60L;
			long restSeconds = seconds - 60L * minutes;
			Log.log.info(String.format(strings[35], Long.valueOf(minutes), Long.valueOf(restSeconds)));
			Log.log.info(String.format(strings[36]));
			Log.log.info(strings[18] + (int) (timerInfo[0] / 1E09));
			Log.log.info(strings[37] + (int) (timerInfo[1] / 1E09));
			Log.log.info(strings[13] + (int) (timerInfo[2] / 1E09));
			Log.log.info(strings[25] + (int) (timerInfo[3] / 1E09));
			Log.log.info(strings[31] + (int) (timerInfo[4] / 1E09));
			Log.log.info(strings[20] + (int) (timerInfo[5] / 1E09));
		}
		else
		{
			String format = dis.readUTF();
			if (!strings[16].equalsIgnoreCase(format))
				return null;
			String version = dis.readUTF();
			if (!strings[40].equalsIgnoreCase(version))
				return null;
			fx = Dataset.readCompact(dis, treePath, basePath, target, useRootName ? rootName : null, rootNode.getDescriptor(), color, header,
					progMode, setBookMark, skipCreatorCheck, readUvForPolygon, matrix, placement, file, auxComponent, timerInfo, typeCounts,
					processedCount, completedCount);
			if (fx != null)
				fx.setLoader(this);
			results.put(strings[9], fx);
		}

		loadInfo = new LoadInfo();
		loadInfo.format = FileFormat.MSZ.toString();
		loadInfo.treePath = treePath;
		loadInfo.basePath = basePath;
		loadInfo.streamed = streamed;
		return fx;
	}

	public static Attribute loadAttribute(InputParser dis, String treePath, String basePath, boolean readUvForPolygon, geometry.Matrix4 matPr, PlacementFlags placement, File file, boolean isProgMode, boolean setBookMark, Attachment me_root, Context options, Map<Integer, Session> mapIdToNode, Session root, PropertyMap map, AuxComponent mH, long[] timerInfo, PropertyMap timerInfoData, 
			@NotNull java.util.concurrent.atomic.AtomicInteger attrcnt, @NotNull java.util.concurrent.atomic.AtomicInteger totalcnt)
	{
		long t0 = System.nanoTime();
		int batchSize = 1000;
		String nameStr = "";
		String groupStr = "";
		//Load the attribute information
		Attribute attr;
		try
		{
			attr = AttributeReader.read(dis,options,treePath,basePath,readUvForPolygon);
		}
		catch (Exception e)
		{
			Log.log.error(strings[12]);
			Log.log.error(Log.stackTrace(e));
			return null;
		}
		
		if ((attr != null) && (!attr.isEmpty()))
		{
			if (mH != null) mH.report(strings[58], attr.getName());
		}
		
		//Empty attributes are counted but not added
		if ((attr == null) || attr.isEmpty())
		{
			totalcnt.incrementAndGet();
			return attr;
		}

		//Attributes of a filtered out type are counted but not added
		if ((DialogRegistry.typeFilter != null) && (!DialogRegistry.typeFilter.contains(attr.getTypeId())))
		{
			totalcnt.incrementAndGet();
			return attr;
		}
		
		if (timerInfo != null) timerInfo[0] += System.nanoTime() - t0;

		long t = System.nanoTime();
		if (matPr != null) attr.transform(matPr);
		if (timerInfo != null) timerInfo[1] += System.nanoTime() - t;

		long t2 = System.nanoTime();
		Dataset attr2;
		Attachment me;
		if (me_root != null)
		{
			me = me_root;
			attr2 = me.getLayer();
		}
		else
		{
			//Find the smoothing group of the attribute, falling back to the root
			Session cyC = mapIdToNode.get((int)attr.getGroupId());
			if (cyC == null)
			{
				cyC = root;
				PropertyMap rootProps = root.getProperties();
				if ((rootProps != null) && (rootProps.containsKey(strings[24])) && root.hasChildren()) cyC = root.getChild(0);
			}
			
			if (timerInfo != null) timerInfo[2] += System.nanoTime() - t2;
			long t3 = System.nanoTime();
			attr2 = (Dataset)map.get(cyC);
			me = (Attachment)map.getSecond(cyC);
			
			if (timerInfo != null) timerInfo[3] += System.nanoTime() - t3;

			//Grab the configured name 
			t2 = System.nanoTime();
			nameStr = cyC.getProperties().getString(strings[11], "");
			groupStr = cyC.getProperties().getString(strings[32], "");
		}
		
		if (!"".equals(nameStr)) attr.setAttribute(strings[51], nameStr + "" + attr.getName(), false);
		if (!"".equals(groupStr)) attr.setAttribute(strings[0], groupStr, false);
		if (timerInfo != null) timerInfo[4] += System.nanoTime() - t2;
		long t4 = System.nanoTime();
		
		int highestPartId = (int)attr.getPartId();
		attrcnt.incrementAndGet();
		if (isProgMode && (options != null) && (options.getHandler() != null))
		{
			options.getHandler().attach(attr, me, placement, setBookMark, highestPartId, file);
		}
		else
		{
			attr2.add(attr);
		}
		attr.finishCreation();
		if (timerInfo != null) timerInfo[5] += System.nanoTime() - t4;
		System.nanoTime();
		
		if (timerInfoData != null)
		{
			int cnt = timerInfoData.getInt(attr.getTypeId(), 0);
			timerInfoData.put(attr.getTypeId(), cnt+1);
		}
		
		if (attrcnt.get()%(10*batchSize) == 0) Log.log.debug(strings[47] + attrcnt.get());
		return attr;
	}
	
	@Override
	public void readFrom(InputStreamReader inp) throws Exception
	{
	}

    public static Dataset buildTree(Dataset fx, Session cy, DialogRegistry r, Attachment me_root, Color cl, boolean cTex, boolean cMods, AuxComponent m, PropertyMap map)
	{
		 if ((cy == null) || (me_root == null)) return null;
		 
		 boolean regenerateRoot = cy.getProperties().getBoolean(strings[33],false);
		 
		 boolean rootCreated = cy.isComposite();
		 
		 //A regenerated root is skipped and its first child is built instead
		 if (regenerateRoot && rootCreated)
		 {
			 return buildTree(fx, cy.getChildren().get(0), r, me_root, cl, cTex, cMods, m, map);
		 }
		 if (rootCreated && (cy.getParent() == null))
		 {
			 PropertyMap map2 = cy.getChildren().get(0).getProperties();
			 PropertyMap walkerMap = (PropertyMap)map2.get(strings[8]);
			 
			 //Inject the name
			 String tmpName = (walkerMap!=null) ? (String)walkerMap.get(strings[19]) : null;
			 TextBuffer cbte = new TextBuffer();
			 if (tmpName != null) cbte.setText(tmpName);
			 cbte.append(strings[23]);
			 if (walkerMap != null) walkerMap.put(strings[57],cbte.getText());			 
		 }
		 
		 //Generate the Attachment
		 Attachment objAttachment = Attachment.create(fx, (PropertyMap)cy.getProperties().get(strings[2]), r, cy.getName(), cy.getDescriptor(), 
			 							cl,me_root,cTex,cMods,m);
		 
		 Dataset obj = objAttachment.getLayer();
		 
		 //And form relationship in the file
		 map.putPair(cy,obj, objAttachment);
		 
		 //Generate sub models
		 if (cy.getChildren() != null)
		 {
			 for (Object s : cy.getChildren())
			 {
				 buildTree(null,(Session)s, r, objAttachment, cl,cTex,cMods,m,map);
			 }
		 }
		 
		 return obj;
	}
}
