package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

// one item of the project catalogue (ProjectSession): a named entry of a project with its state
public class ProjectEntry {

	private String id;
	private String name;
	private WorkspaceFile project;
	private String fileName = "";
	private String author = "";
	private String status = "";
	private int priority;
	private String category = "";
	private String note = "";
	private String user = "";
	private Path folder;

	public ProjectEntry(String name, WorkspaceFile project) {
		// A fresh id; readEntries puts back the stored one when the page has it.
		this.id = UUID.randomUUID().toString();
		this.name = name;
		this.project = project;
	}

	// the catalogue key: the name, followed by the project's name when it belongs to one
	public String getKey() {
		// No separator is added: name "a" with project "bc" and name "ab" with project "c" give
		// the same key.
		return project == null ? name : name + project.getName(true);
	}

	// catalogue order: by priority
	public Integer getSortKey() {
		return priority;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public WorkspaceFile getProject() {
		return project;
	}

	public void setProject(WorkspaceFile project) {
		this.project = project;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAuthor() {
		return author;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getNote() {
		return note;
	}

	public String getUser() {
		return user;
	}

	// when the entry's project was last changed (set by the start from the project file)
	private java.time.Instant timestamp;
	private boolean finished;

	public void setTimestamp(java.time.Instant timestamp) {
		this.timestamp = timestamp;
	}

	public java.time.Instant getTimestamp() {
		return timestamp;
	}

	// marks the entry as taken up by the run
	public void finish() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	// the setting the entry stands for: its name
	public String getValue() {
		return name;
	}

	// the folder of the page the entry was read from (null for a new entry)
	public Path getXmlTag() {
		return folder;
	}

	/*
	 * Reads the entries of a catalogue page as ProjectSession writes it: the root element holds one element per entry
	 * with two attributes (the id, a UUID, and the name) and the text elements file name, author, status, priority,
	 * category, note and user, in that order.
	 */
	public static List<ProjectEntry> readEntries(File file, WorkspaceFile project)
			throws SAXException, IOException, ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		List<ProjectEntry> list = new ArrayList<>();
		for (Element element : children(doc.getDocumentElement())) {
			String id = null;
			String name = null;
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				String value = attributes.item(i).getNodeValue();
				// The first attribute that parses as a UUID becomes the id; every other attribute
				// becomes the name, the last one read winning.
				if (id == null && isUuid(value)) {
					id = value;
				} else {
					name = value;
				}
			}
			// The name stays null when the element has no attribute besides the id.
			ProjectEntry entry = new ProjectEntry(name, project);
			if (id != null) {
				entry.id = id;
			}
			// Fields are read by position, not by tag name; a missing field reads as "".
			List<Element> fields = children(element);
			entry.fileName = text(fields, 0);
			entry.author = text(fields, 1);
			entry.status = text(fields, 2);
			String priority = text(fields, 3).trim();
			// A blank priority counts as 0; text that is not a number throws NumberFormatException
			// out of readEntries.
			entry.priority = priority.isEmpty() ? 0 : Integer.parseInt(priority);
			entry.category = text(fields, 4);
			entry.note = text(fields, 5);
			entry.user = text(fields, 6);
			// Every entry of the page gets the folder of the page's file.
			entry.folder = file.getAbsoluteFile().getParentFile().toPath();
			list.add(entry);
		}
		return list;
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<>();
		// Only element children count; text and comments between them are skipped.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e) {
				list.add(e);
			}
		}
		return list;
	}

	private static String text(List<Element> fields, int index) {
		return index < fields.size() ? fields.get(index).getTextContent() : "";
	}

	private static boolean isUuid(String value) {
		try {
			UUID.fromString(value);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
