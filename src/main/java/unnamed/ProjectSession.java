package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import geometry.Matrix4;

public final class ProjectSession implements Persistable
{
	private boolean modified = false;
	private UUID uuid = null;
	private String title = "";
	private String fileName = "";
	private String label = "";
	private Map<String, ProjectEntry> items;
	private String xmlTag = "";
	private String dataPath = "";
	private String description = "";
	private boolean visible = false;
	private boolean hidden;
	private boolean readOnly;
	private LicenseStatus kind;

	private static ProjectSession[] createDefaults()
	{
		ProjectSession[] arr = new ProjectSession[15];
		arr[0] = new ProjectSession(strings[5], strings[6], strings[18], "", "", false, LicenseStatus.EDFSTANDARD);
		arr[1] = new ProjectSession(strings[41], strings[29], strings[30], "", "", false, LicenseStatus.EDFSTANDARD);
		arr[2] = new ProjectSession(strings[51], strings[0], strings[25], "", "", true, LicenseStatus.EDFAVANCEE);
		arr[3] = new ProjectSession(strings[38], strings[14], strings[23], "", "", false, LicenseStatus.EDFAVANCEE);
		arr[4] = new ProjectSession(strings[2], strings[39], strings[44], "", "", false, LicenseStatus.EDFSTANDARD);
		arr[5] = new ProjectSession(strings[33], strings[10], strings[40], "", "", false, LicenseStatus.EDFSTANDARD);
		arr[6] = new ProjectSession(strings[31], strings[35], strings[27], "", "", false, LicenseStatus.EDFSTANDARD);
		arr[7] = new ProjectSession(strings[24], strings[20], strings[50], "", "", true, LicenseStatus.EDFAVANCEE);
		arr[8] = new ProjectSession(strings[26], strings[11], strings[4], "", "", false, LicenseStatus.EDFAVANCEE);
		arr[9] = new ProjectSession(strings[7], strings[36], strings[15], "", "", false, LicenseStatus.EDFSTANDARD);
		arr[10] = new ProjectSession(strings[33], strings[10], strings[40], "", "", false, LicenseStatus.EDFSTANDARD);
		arr[11] = new ProjectSession(strings[31], strings[35], strings[27], "", "", false, LicenseStatus.EDFSTANDARD);
		arr[12] = new ProjectSession(strings[24], strings[20], strings[50], "", "", true, LicenseStatus.EDFAVANCEE);
		arr[13] = new ProjectSession(strings[26], strings[11], strings[4], "", "", false, LicenseStatus.EDFAVANCEE);
		arr[14] = new ProjectSession(strings[7], strings[36], strings[15], "", "", false, LicenseStatus.EDFSTANDARD);
		return arr;
	}

	public static final FileFilter2 fileFilter;

	public ProjectSession(String name, String title)
	{
		this(name, title, title, "", "", "", false, LicenseStatus.UNDEFINED);
	}

	private ProjectSession(String name, String label, String xmlTag, String path, String user, boolean pc, LicenseStatus status)
	{
		this(name, name, label, xmlTag, path, user, pc, status);
	}

	private ProjectSession(String title, String fileName, String label, String xmlTag, String dataPath, String description, boolean visible,
			LicenseStatus kind)
	{
		setFileName(fileName);
		setTitle(title);
		setLabel(label);
		setXmlTag(xmlTag);
		setDataPath(dataPath);
		setDescription(description);
		setVisible(visible);
		setKind(kind);
		uuid = UUID.randomUUID();
		items = new HashMap<>();
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = Preferences.normalize(fileName);
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getXmlTag()
	{
		return xmlTag;
	}

	public void setXmlTag(String xmlTag)
	{
		this.xmlTag = xmlTag;
	}

	public String getDataPath()
	{
		return dataPath;
	}

	public void setDataPath(String dataPath)
	{
		this.dataPath = dataPath;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public LicenseStatus getKind()
	{
		return kind;
	}

	public void setKind(LicenseStatus kind)
	{
		this.kind = kind;
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	public UUID getUuid()
	{
		return uuid;
	}

	public void setUuid(UUID uuid)
	{
		this.uuid = uuid;
	}

	public String pageName(Artifact artifact)
	{
		return buildPageName(title, artifact);
	}

	public static String buildPageName(String name, Artifact artifact)
	{
		name = Preferences.normalize(name);
		return name + artifact.getName(true) + strings[42];
	}

	public static boolean pageExists(Path dir, String name, Artifact artifact)
	{
		return dir.resolve(buildPageName(name, artifact)).toFile().exists();
	}

	public ProjectEntry findItem(String name, WorkspaceFile project)
	{
		String key = name.toUpperCase();

		if (project != null)
		{
			key = (name + project.getName(true)).toUpperCase();
		}
		ProjectEntry item = items.get(name.toUpperCase());
		return items.getOrDefault(key, item);
	}

	public ProjectEntry findOrCreateItem(Preferences prefs, WorkspaceFile project)
	{
		ProjectEntry item = findItem(prefs.getName(), project);

		if (item == null)
		{
			String name = prefs.getName();
			item = new ProjectEntry(name, project);
			item.setStatus(prefs.resolveStatus(project, true));
			item.setPriority(prefs.getSetting(project));
			item.setFileName(name);
			item.setCategory(prefs.resolveCategory(project));
			addItem(item);
		}
		return item;
	}

	public ProjectEntry addItem(ProjectEntry item)
	{
		ProjectEntry prev = items.put(item.getKey().toUpperCase(), item);
		return item;
	}

	private static final Comparator<ProjectEntry> comparator = Comparator.comparing(ProjectEntry::getSortKey).reversed();

	public List<ProjectEntry> sortedItems()
	{
		List<ProjectEntry> list = new ArrayList<>(items.values());
		list.sort(comparator);
		return list;
	}

	public void loadAll(Preferences prefs)
	{
		loadDirectory(prefs.getDirectory(), false);
	}

	public void loadDirectory(Path folder, boolean tag)
	{
		String[] buffer1 = Matrix4.getEntries();

		if (Lists.isIgnored(folder))
		{
			return;
		}

		for (File file : Files2.listFiles(folder.toFile(), fileFilter, tag))
		{
			loadFile(file);
		}
	}

	public void loadFile(File file)
	{
		loadFileAs(file, null);
	}

	public void loadFileAs(File file, WorkspaceFile project)
	{
		String[] buffer1 = Matrix4.getEntries();
		List<ProjectEntry> list = null;

		try
		{
			list = ProjectEntry.readEntries(file, null);
		}
		catch (SAXException | IOException | ParserConfigurationException e)
		{
			Log.log.debug(Log.stackTrace(e));
		}

		{
			if (!Lists.isEmpty(list))
			{
				setFileName(list.get(0).getFileName());
			}
		}

		if (list == null)
		{
			return;
		}

		for (ProjectEntry item : list)
		{
			item.setProject(project);
			addItem(item);
		}
	}

	public boolean saveXml(WorkspaceFile project, boolean all, String name, Path folder)
	{
		String[] buffer1 = Matrix4.getEntries();

		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(strings[16]);
			doc.appendChild(root);
			root.setAttribute(strings[48], BuildInfo.getVersion());
			root.setAttribute(strings[21], BuildInfo.getBuildDate());

			if (all)
			{
				for (ProjectEntry item : sortedItems())
				{
					appendItemElement(doc, root, item, "");
				}
			}
			else
			{
				ProjectEntry item = findItem(name, project);

				if (item != null)
				{
					appendItemElement(doc, root, item, "");
				}
				else if (Log.log != null)
				{
					Log.log.error(strings[9] + project.getName(true) + strings[45]);
				}
				else
				{
					System.err.println(strings[12] + project.getName(true) + strings[28]);
				}
			}
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(strings[8], strings[32]);
			transformer.setOutputProperty(strings[1], "");
			DOMSource domSource = new DOMSource(doc);
			File xmlFile = FileLocator.locate(folder, pageName(project));
			StreamResult streamResult = new StreamResult(xmlFile);
			transformer.transform(domSource, streamResult);
			return true;
		}
		catch (ParserConfigurationException | TransformerException e)
		{
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}

	private void appendTextElement(Document doc, Element parent, String tagName, String value)
	{
		Element element = doc.createElement(tagName);
		element.appendChild(doc.createTextNode(value));
		parent.appendChild(element);
	}

	protected void appendItemElement(Document doc, Element parent, ProjectEntry item, String user)
	{
		Element element = doc.createElement(strings[46]);
		parent.appendChild(element);
		String[] buffer1 = Matrix4.getEntries();
		element.setAttribute(strings[49], item.getId());
		element.setAttribute(strings[37], item.getName());
		appendTextElement(doc, element, strings[19], getFileName());
		appendTextElement(doc, element, strings[13], item.getAuthor());
		appendTextElement(doc, element, strings[43], item.getStatus().toString());
		appendTextElement(doc, element, strings[3], String.valueOf(item.getPriority()));
		appendTextElement(doc, element, strings[34], item.getCategory().toString());
		appendTextElement(doc, element, strings[22], item.getNote());

		if (user == null || user.equals(""))
		{
			user = Preferences.getProject().getName();
		}
		appendTextElement(doc, element, strings[47], user);

		if (Counter.getCount() == 0)
		{
			Matrix4.setEntries(new String[4]);
		}
	}
	private static final String[] strings;

	// Decodes the string table: two sections of length-prefixed chunks, each with its own key
	static
	{
		String[] x = new String[52];
		int index = 0;
		String s = "";
		int length = s.length();
		char chunk = '\u0006';
		int j = -1;
		int number = 63;
		boolean second = false;
		while (length > 0)
		{
			j = j + 1;
			char[] str = s.substring(j, j + chunk).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch (k % 7)
				{
					case 0:
						mask = 119;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 58;
						break;
					case 3:
						mask = 40;
						break;
					case 4:
						mask = 103;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 125;
						break;
				}
				str[k] = (char) (str[k] ^ (number ^ mask));
				k++;
			} while (k < str.length);
			x[index++] = new String(str).intern();
			j = j + chunk;

			if (j < length)
			{
				chunk = s.charAt(j);
				continue;
			}
			if (second)
			{
				break;
			}
			s = "";
			length = s.length();
			chunk = '\b';
			j = -1;
			number = 37;
			second = true;
		}
		strings = x;
		fileFilter = new ExtensionFilter(strings[17]);
	}
}
