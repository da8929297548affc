/*
 * Imports an XML project description into an attachment tree. parseDocument turns scope elements
 * into a tree of Session nodes under a root chosen by the import type. It then builds ShapeItem,
 * LineItem or GroupItem objects from matching item elements and files each under its scope's
 * session. importInto drops sessions without content, has populateTree reuse or create a named
 * scope per session and add one attribute per item, then asks the project to delete older
 * attributes whose keys were imported again. A static loading flag shared by all instances works
 * with Counter across the constructor and parseDocument, and every lookup key and fixed name comes
 * from the string table built in the static initializer.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import geometry.Matrix4;

public class ProjectXmlImporter {

    /**
     * Receives the datasets and attributes created by populateTree and the deletion request built
     * in importInto.
     */
    private DialogRegistry project;
    /**
     * Copied onto every XmlItem that parseDocument builds.
     */
    private AuxComponent listener = null;

    public ProjectXmlImporter(DialogRegistry project, AuxComponent listener) {
        super();
        // The shared flag is read before anything else; Counter is raised only when the flag is
        // false at construction, and a nonzero count later stops parseDocument from toggling the
        // flag.
        boolean flag = getLoadingFlag();
        this.project = project;
        setListener(listener);
        if (!flag) {
            int count = Counter.getCount();
            count++;
            Counter.setCount(count);
        }
    }

    public void setListener(AuxComponent listener) {
        this.listener = listener;
    }

    /**
     * A session counts as having content if its id is null, it holds at least one item, or any
     * descendant has content; a null session has none.
     */
    private static boolean hasContent(Session sess) {
        if (sess == null)
            return false;
        if (sess.getId() == null)
            return true;
        List<XmlItem> children = sess.getItems();
        if (children != null && children.size() > 0)
            return true;
        if (sess.getChildren() != null && sess.getChildren().size() != 0) {
            for (Session child : sess.getChildren()) {
                if (hasContent(child))
                    return true;
            }
        }
        return false;
    }

    /**
     * Walks the whole tree depth first and records every session without content, together with
     * its id, so removal can happen after the walk; children of an empty session are visited too
     * and are empty as well.
     */
    private void collectEmptyNodes(Session sess, List<PropertyMap> results) {
        if (sess == null)
            return;
        if (!hasContent(sess)) {
            PropertyMap r = new PropertyMap();
            r.put(ProjectXmlImporter.strings[44], sess.getId());
            r.put(ProjectXmlImporter.strings[40], sess);
            results.add(r);
        }
        if (sess.getChildren() != null) {
            for (Session child : sess.getChildren())
                collectEmptyNodes(child, results);
        }
    }

    /**
     * Returns false only when parsing yields no tree; otherwise it prunes, populates and notifies,
     * and returns true even if nothing was imported.
     */
    public boolean importInto(String filePath, Attachment parent, String importType) {
        Session sess = parseDocument(filePath, importType);
        if (sess == null)
            return false;

        List<PropertyMap> emptyNodes = new ArrayList<>();
        collectEmptyNodes(sess, emptyNodes);
        for (PropertyMap r : emptyNodes) {
            Session csess = (Session) r.get(ProjectXmlImporter.strings[40]);
            Session cparent = csess.getParent();
            // Removal waits until collection is finished, so no child list changes while
            // collectEmptyNodes iterates it; the root has no parent and is never removed.
            if (cparent != null && csess != null)
                cparent.removeChild(csess);
        }

        if (sess.getChildren() != null) {
            // Maps each attribute key to the attribute just created; a later attribute with the
            // same key replaces the earlier entry.
            Map<String, Attribute> perdeMap = new HashMap<String, Attribute>();
            for (Session s : sess.getChildren()) {
                populateTree(s, parent, perdeMap);
            }
            List<Attribute> deleteList = new ArrayList<Attribute>();
            // Any attribute under parent that shares a key with a new one but is a different
            // object is collected, so the fresh copies survive and the older ones go.
            parent.traverse(attr -> {
                Attribute a = perdeMap.get(attr.getKey());
                if (a != null) {
                    if (attr != a) {
                        deleteList.add(attr);
                    }
                }
            });
            if (!Lists.isEmpty((Collection) deleteList)) {
                // The delete list and a true flag travel together to the project in a single
                // request.
                PropertyMap map = new PropertyMap();
                map.put(ProjectXmlImporter.strings[22], deleteList);
                map.put(ProjectXmlImporter.strings[34], Boolean.valueOf(true));
                project.handle(map);
            }
        }
        // Listeners get one structure change for the whole import, fired on parent after the view
        // refresh.
        ViewSettings.refresh();
        parent.getDispatcher().fire(Change.STRUCTURE_MODIFIED, parent, false, null);
        return true;
    }

    /**
     * Each session maps to a scope under parent; its items become attributes in that scope and its
     * children recurse with the scope as their parent, so nested sessions give nested scopes.
     */
    public void populateTree(Session sess, Attachment parent, Map<String, Attribute> perdeMap) {
        if (sess == null)
            return;
        Context context = App.getContext(parent, Context.class);
        Date creationDate = new Date();
        // The scope name is the display name parseDocument stored under this key from the scope
        // element.
        String scopeName = (String) sess.getProperties().get(ProjectXmlImporter.strings[11]);
        List<XmlItem> items = sess.getItems();
        Attachment dataScope = parent.find(scopeName, null);
        // An existing scope is reused only if it has a layer; otherwise a new dataset with that
        // name is created and added under parent.
        if (dataScope == null || dataScope.getLayer() == null) {
            Dataset ds = new Dataset(project);
            ds.setName(scopeName, false);
            ds.setCreatedDate(creationDate);
            ds.setModifiedDate(creationDate, false);
            dataScope = context.getDatasetFactory().addScope(ds, parent, true);
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Items that yield no attribute are skipped and never enter perdeMap.
                Attribute d = items.get(i).createAttribute(project, context, false, false);
                if (d != null) {
                    // Every attribute and a new dataset from one call share the same timestamp.
                    d.setCreated(creationDate);
                    d.setModificationDate(creationDate);
                    context.getDatasetFactory().add(d, dataScope, new PlacementFlags(false, false, false), true, -1, null);
                    perdeMap.put(d.getKey(), d);
                }
            }
        }
        if (sess.getChildren() != null) {
            for (Session s : sess.getChildren()) {
                populateTree(s, dataScope, perdeMap);
            }
        }
    }

    /**
     * Returns null if the file cannot be parsed; after a later failure it returns whatever tree
     * was built before the exception.
     */
    public Session parseDocument(String filePath, String importType) {
        boolean flag = getLoadingFlag();
        Session root = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // These features turn off external entity expansion and external DTD loading; a
                // parser that rejects them keeps its defaults.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // parser does not support these features; keep its defaults
            }
            Document doc = null;
            File file = new File(filePath);
            try {
                // A parse failure is logged with the file path and leaves doc null, so the method
                // returns at once and skips the flag update at the end.
                doc = dbf.newDocumentBuilder().parse(file);
            } catch (Exception e) {
                Log.log.error(ProjectXmlImporter.strings[19] + filePath);
            }
            if (doc == null)
                return null;
            // Normalizing merges adjacent text nodes, so values read from child text are not
            // split.
            doc.getDocumentElement().normalize();
            Element docRoot = doc.getDocumentElement();
            PropertyMap idScopeMap = new PropertyMap();
            // Searches all descendants in document order, so scope elements may sit at any depth.
            NodeList scopeNodes = docRoot.getElementsByTagName(ProjectXmlImporter.strings[28]);
            if (scopeNodes != null && scopeNodes.getLength() > 0) {
                for (int i = 0; i < scopeNodes.getLength(); i++) {
                    Element scopeElement = (Element) scopeNodes.item(i);
                    String instanceId = DomUtil.getAttribute(scopeElement, ProjectXmlImporter.strings[25]);
                    String displayName = DomUtil.getAttribute(scopeElement, ProjectXmlImporter.strings[45]);
                    String parentInstance = DomUtil.getAttribute(scopeElement, ProjectXmlImporter.strings[35]);
                    Session sess = new Session();
                    PropertyMap credentials = new PropertyMap();
                    sess.setId(instanceId);
                    credentials.put((Object) ProjectXmlImporter.strings[11], (Object) displayName);
                    credentials.put((Object) ProjectXmlImporter.strings[7], (Object) parentInstance);
                    sess.setProperties(credentials);
                    // Scopes are keyed by their instance id; a repeated id replaces the earlier
                    // session in the map.
                    idScopeMap.put(instanceId, sess);
                }
            }
            // The root's id and display name depend on the import type; null and any unrecognized
            // type each get their own fixed pair.
            if (importType == null) {
                root = new Session();
                root.setId(ProjectXmlImporter.strings[41]);
                PropertyMap c = new PropertyMap();
                c.put((Object) ProjectXmlImporter.strings[11], (Object) ProjectXmlImporter.strings[32]);
                root.setProperties(c);
            } else if (importType.equals(ProjectXmlImporter.strings[9])) {
                root = new Session();
                root.setId(ProjectXmlImporter.strings[8]);
                PropertyMap b = new PropertyMap();
                b.put((Object) ProjectXmlImporter.strings[11], (Object) ProjectXmlImporter.strings[30]);
                root.setProperties(b);
            } else if (importType.equals(ProjectXmlImporter.strings[13])) {
                root = new Session();
                root.setId(ProjectXmlImporter.strings[23]);
                PropertyMap b1 = new PropertyMap();
                b1.put((Object) ProjectXmlImporter.strings[11], (Object) ProjectXmlImporter.strings[31]);
                root.setProperties(b1);
            } else if (importType.equals(ProjectXmlImporter.strings[36])) {
                root = new Session();
                root.setId(ProjectXmlImporter.strings[46]);
                PropertyMap b2 = new PropertyMap();
                b2.put((Object) ProjectXmlImporter.strings[11], (Object) ProjectXmlImporter.strings[42]);
                root.setProperties(b2);
            } else if (importType.equals(ProjectXmlImporter.strings[43])) {
                root = new Session();
                root.setId(ProjectXmlImporter.strings[38]);
                PropertyMap b3 = new PropertyMap();
                b3.put((Object) ProjectXmlImporter.strings[11], (Object) ProjectXmlImporter.strings[18]);
                root.setProperties(b3);
            } else {
                root = new Session();
                root.setId(ProjectXmlImporter.strings[32]);
                PropertyMap d = new PropertyMap();
                d.put((Object) ProjectXmlImporter.strings[11], (Object) ProjectXmlImporter.strings[32]);
                root.setProperties(d);
            }
            // Parents are resolved only after every scope exists, so file order does not matter:
            // scope B naming A as parent becomes A's child, and A, whose parent id matches no
            // scope, goes under the root.
            for (int i = 0; i < idScopeMap.size(); i++) {
                Session sess = (Session) idScopeMap.get((String) idScopeMap.keyAt(i));
                Session parent = (Session) idScopeMap.get((String) sess.getProperties().get(ProjectXmlImporter.strings[7]));
                if (parent == null)
                    root.addChild(sess);
                else parent.addChild(sess);
            }
            // Item elements are read after the scope tree is complete, so attachItem can find any
            // scope by id.
            NodeList nodes = docRoot.getElementsByTagName(ProjectXmlImporter.strings[4]);
            if (nodes != null && nodes.getLength() > 0) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    String type = DomUtil.getAttribute(e, ProjectXmlImporter.strings[24]);
                    String name = DomUtil.getAttribute(e, ProjectXmlImporter.strings[5]);
                    String dataScope = DomUtil.getAttribute(e, ProjectXmlImporter.strings[15]);
                    double x1 = 0.0;
                    double y1 = 0.0;
                    double x2 = 0.0;
                    double y2 = 0.0;
                    Matrix4 tm = new Matrix4();
                    // Each of the four transform elements holds three space-separated numbers that
                    // fill one matrix column; "1 0 0" gives m00=1, m10=0, m20=0.
                    String[] tmx = DomUtil.getString(e, ProjectXmlImporter.strings[37]).trim().split(" ");
                    tm.m00 = Double.parseDouble(tmx[0].trim());
                    tm.m10 = Double.parseDouble(tmx[1].trim());
                    tm.m20 = Double.parseDouble(tmx[2].trim());
                    tmx = DomUtil.getString(e, ProjectXmlImporter.strings[0]).trim().split(" ");
                    tm.m01 = Double.parseDouble(tmx[0].trim());
                    tm.m11 = Double.parseDouble(tmx[1].trim());
                    tm.m21 = Double.parseDouble(tmx[2].trim());
                    tmx = DomUtil.getString(e, ProjectXmlImporter.strings[14]).trim().split(" ");
                    tm.m02 = Double.parseDouble(tmx[0].trim());
                    tm.m12 = Double.parseDouble(tmx[1].trim());
                    tm.m22 = Double.parseDouble(tmx[2].trim());
                    // The fourth element fills the last column, and m33 is set to one below.
                    tmx = DomUtil.getString(e, ProjectXmlImporter.strings[33]).trim().split(" ");
                    tm.m03 = Double.parseDouble(tmx[0].trim());
                    tm.m13 = Double.parseDouble(tmx[1].trim());
                    tm.m23 = Double.parseDouble(tmx[2].trim());
                    tm.m33 = 1.0;
                    // Each bound is optional and stays 0.0 when its element is missing.
                    String x1s = DomUtil.getString(e, ProjectXmlImporter.strings[1]);
                    if (x1s != null)
                        x1 = Double.parseDouble(x1s);
                    String y1s = DomUtil.getString(e, ProjectXmlImporter.strings[12]);
                    if (y1s != null)
                        y1 = Double.parseDouble(y1s);
                    String x2s = DomUtil.getString(e, ProjectXmlImporter.strings[29]);
                    if (x2s != null)
                        x2 = Double.parseDouble(x2s);
                    String y2s = DomUtil.getString(e, ProjectXmlImporter.strings[2]);
                    if (y2s != null)
                        y2 = Double.parseDouble(y2s);
                    // All of the element's attributes are read into a map that each item copies
                    // into its properties.
                    ElementAttributes si = new ElementAttributes();
                    si.read(e);
                    XmlItem d = null;
                    // Only four type strings are handled and any other type is ignored; each item
                    // is built only when importType is null or selects that type.
                    if (type.equals(ProjectXmlImporter.strings[3])) {
                        if (importType == null || importType.equals(type)) {
                            d = new ShapeItem();
                            ((ShapeItem) d).x1 = x1;
                            ((ShapeItem) d).y1 = y1;
                            ((ShapeItem) d).x2 = x2;
                            ((ShapeItem) d).y2 = y2;
                            // Spaces are removed from names, so "Door A" becomes "DoorA".
                            d.setName(name.replace(" ", ""));
                            d.setTransform(tm);
                            d.properties.putAll(si);
                            d.properties.put(ProjectXmlImporter.strings[39], (Object) type);
                            d.listener = this.listener;
                            // The item lands in the session of its data scope id, or under the
                            // root when that id names no scope.
                            attachItem(d, dataScope, idScopeMap, root);
                        }
                    } else if (type.equals(ProjectXmlImporter.strings[20])) {
                        if (importType == null || importType.equals(ProjectXmlImporter.strings[20])) {
                            d = new LineItem();
                            ((LineItem) d).x1 = x1;
                            ((LineItem) d).y1 = y1;
                            ((LineItem) d).x2 = x2;
                            ((LineItem) d).y2 = y2;
                            d.setName(name.replace(" ", ""));
                            d.setTransform(tm);
                            d.properties.putAll(si);
                            d.properties.put(ProjectXmlImporter.strings[48], (Object) type);
                            d.listener = this.listener;
                            attachItem(d, dataScope, idScopeMap, root);
                        }
                    } else if (type.equals(ProjectXmlImporter.strings[27])) {
                        if (importType == null || importType.equals(type)) {
                            d = new ShapeItem();
                            ((ShapeItem) d).x1 = x1;
                            ((ShapeItem) d).y1 = y1;
                            ((ShapeItem) d).x2 = x2;
                            ((ShapeItem) d).y2 = y2;
                            d.setName(name.replace(" ", ""));
                            d.setTransform(tm);
                            d.properties.putAll(si);
                            d.properties.put(ProjectXmlImporter.strings[48], (Object) type);
                            d.listener = this.listener;
                            attachItem(d, dataScope, idScopeMap, root);
                        }
                    } else if (type.equals(ProjectXmlImporter.strings[6]) || type.equals(ProjectXmlImporter.strings[26])) {
                        if (importType == null || importType.equals(ProjectXmlImporter.strings[6])) {
                            d = new GroupItem();
                            ((GroupItem) d).x1 = x1;
                            ((GroupItem) d).y1 = y1;
                            ((GroupItem) d).x2 = x2;
                            ((GroupItem) d).y2 = y2;
                            ((GroupItem) d).type = type;
                            d.setName(name.replace(" ", ""));
                            d.setTransform(tm);
                            d.properties.putAll(si);
                            d.properties.put(ProjectXmlImporter.strings[48], (Object) type);
                            d.listener = this.listener;
                            attachItem(d, dataScope, idScopeMap, root);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading items ends the loop; the error is logged, and items
            // already attached stay in the returned tree.
            Log.log.error(ProjectXmlImporter.strings[47] + e.getMessage());
        }
        // toggles the shared flag unless the counter has been raised
        if (Counter.getCount() != 0)
            return root;
        setLoadingFlag(!flag);
        return root;
    }

    /**
     * Falls back to the root when parentId is null or unknown, and creates the session's item list
     * on first use.
     */
    private void attachItem(XmlItem item, String parentId, PropertyMap sessMap, Session root) {
        Session parent = (Session) sessMap.get(parentId);
        List<XmlItem> openList;
        if (parent == null)
            parent = root;
        openList = parent.getItems();
        if (openList == null) {
            openList = new ArrayList<XmlItem>();
            parent.setItems(openList);
        }
        openList.add(item);
    }

    /**
     * Shared by all importers; the static initializer sets it to true when the class loads.
     */
    private static boolean loadingFlag = false;

    public static void setLoadingFlag(boolean f) {
        loadingFlag = f;
    }

    public static boolean getLoadingFlag() {
        return loadingFlag;
    }

    /**
     * Idle means the loading flag is false.
     */
    public static boolean isIdle() {
        return !getLoadingFlag();
    }
    /**
     * Holds 49 slots filled in order by the static initializer and read by fixed index everywhere
     * else.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[49];
        int decodedIndex = 0;
        // Setting the flag here means a constructor run right after class loading sees true and
        // does not raise Counter.
        setLoadingFlag(true);
        String packed = "";
        int length = ""
                .length();
        int segmentLength = 5;
        int position = -1;
        int key = 69;
        boolean lastBlock = false;
        // Each pass decodes one segment whose length is known beforehand, stores it as the next
        // entry, then reads the following segment's length from the character after it.
        while (length > 0) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position, so positions 0, 7 and 14 use
                // the same mask; each is combined with the block's key.
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal strings from the table share one instance.
            decoded[decodedIndex++] = new String(chars).intern();
            position += segmentLength;
            // While characters remain, the one after the segment gives the next segment length.
            if (position < length) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // After the second block is used up, decoding stops.
            if (lastBlock) {
                break;
            }
            // second packed block, decoded with its own key
            packed = "";
            // The second block starts over with its own text, first segment length and key.
            length = ""
                    .length();
            segmentLength = ')';
            position = -1;
            key = 100;
            lastBlock = true;
        }

        strings = decoded;
    }
}
