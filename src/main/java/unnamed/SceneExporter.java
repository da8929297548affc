/*
 * Walks a CAD model's scene graph as a visitor and mirrors its assemblies and parts as a tree of
 * Document3 entries written to a DataSink, printing each element's type, name and colour to
 * standard output as it goes. Three stacks move together with the traversal: nodes holds the open
 * tree entries, transforms holds the combined placement of the current instance path, and
 * assemblies holds frames that pair each assembly's enter with its leave. The constructor must run
 * first, since it writes the model header and pushes the root entry that every later entry is
 * parented to. Each part or assembly pushes an entry through writeEntry, and that entry is closed
 * by popNode when the part finishes or the assembly is left.
 */
package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_Appearance;
import cadex.ModelData_Assembly;
import cadex.ModelData_Color;
import cadex.ModelData_Instance;
import cadex.ModelData_Model.VoidElementVisitor;
import cadex.ModelData_Part;
import cadex.ModelData_PropertyTable;
import cadex.ModelData_SceneGraphElement;
import cadex.ModelData_Texture;
import cadex.ModelData_TextureSet;
import cadex.ModelData_TextureSet.TextureIterator;
import cadex.ModelData_Transformation;

import annotations.Nullable;

import geometry.Matrix3;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class SceneExporter extends VoidElementVisitor
{
    /**
     * Open tree entries, innermost on top; the root pushed by the constructor stays at the bottom,
     * so peekNode always has a parent for the next entry.
     */
    private final Stack<TreeNode> nodes;
    /**
     * Depth used for printed padding and for the property logger; it is raised for each part and
     * instance and lowered again when that element is done.
     */
    private final Counter3 indent;
        private final boolean showProperties;
       private final   boolean useColors;
           private final boolean useTextures;
    private App context;
    /**
     * Filled by the TextureVisitor calls in loadTextures and read back through getTexturePath,
     * keyed by the appearance that owns the textures.
     */
    private Map<ModelData_Appearance, Path> texturePaths = new HashMap<ModelData_Appearance, Path>();
    /**
     * Cumulative instance transformations; the top is the placement that parts inside the current
     * instance path are given.
     */
    private final Stack<ModelData_Transformation> transforms;
    private final Counter4 counter;
    private boolean hasHeader;
    private DataSink output;
    private String name;
    private String fileName;
    private boolean writeExtra;
    public Path getTexturePath(ModelData_Appearance appearance)
    {
        return this.texturePaths.get(appearance);
    }

    /**
     * Count of parts seen so far; it is incremented before reporting, so the first part reports 1.
     */
    private int partIndex = 0;
    
    /**
     * One frame per assembly entered, checked against the assembly on leave so entries are only
     * closed when enter and leave pair up.
     */
    private Stack<AssemblyFrame> assemblies = new Stack<AssemblyFrame>();

    private static final String[] strings;

    // string table, decoded from two XOR-masked blocks of length-prefixed segments
    static
    {
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 2;
        int key = 7;
        boolean lastBlock = false;
        int pos = -1;
        while (dataLength > 0)
        {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles through seven values by character position and is XORed with the
                // block's key, so the same position decodes differently in the two blocks.
                switch (index % 7)
                {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength)
            {
                // After each segment, the character at the current position is read as the length
                // of the next segment.
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            lastBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 8;
            key = 38;
            pos = -1;
        }
        strings = decoded;
    }
    
    /**
     * Type ids are cached once so logElement can pick an element's label by comparing ids instead
     * of casting.
     */
    static final int assemblyTypeId = ModelData_Assembly.GetTypeId();
    static final int instanceTypeId = ModelData_Instance.GetTypeId();
    static final int partTypeId = ModelData_Part.GetTypeId();
          
    /**
     * Writes the model-level header through ModelWriter, then a marker string, then sets up the
     * transform stack and pushes the root entry; entries written later depend on this order.
     */
    public SceneExporter(String modelName, boolean showProperties, Workspace2 ws, boolean ignoredFlag,
            boolean useColors, boolean useTextures, Matrix3 mat,
            App context, Counter4 counter, boolean ignoredFlag2, boolean ignoredFlag3, boolean hasHeader, DataSink ds, String name, String str, boolean  writeExtra)
            
    {this.context=context;
        this.nodes = new Stack<TreeNode>();
        this.indent = new Counter3(0);
        this.showProperties = showProperties;
        this.useColors = useColors;
        this.useTextures = useTextures;
       this. counter = counter;
       this.hasHeader=hasHeader;
       this.output=ds;
       this.name=name;
       this.fileName=name;
       this.writeExtra=writeExtra;

            // never set, so their parts are not added to the options
            int firstOption = 0;
            int secondOption = 0;
            String description = "";
            String options = "";
            // The file name is added to the options, behind a prefix string, only when it is
            // non-null and non-empty.
            if (this.fileName != null && !this.fileName.equals(""))
                options = options + (!CollectionUtil.isEmpty(options) ? "" : "") + strings[23] + this.fileName;
            if (firstOption != 0)
                options = options + (!CollectionUtil.isEmpty(options) ? "" : "") + strings[12];
            if (secondOption != 0)
                options = options + (!CollectionUtil.isEmpty(options) ? "" : "") + strings[21];
            if (this.writeExtra)
                options = options + (!CollectionUtil.isEmpty(options) ? "" : "") + strings[5];
            ModelWriter.write("","",0,description,null,"",options,context,output,this.name);
            
         // A write failure is logged and not rethrown, so construction still finishes and the
         // stream simply lacks this marker.
         try {
           this.output.writeUTF(strings[14]);
         } catch (IOException e) {
           Log.log.error(strings[20]);
           Log.log.error(Log.stackTrace(e));
         }
            // A default-constructed transformation is the base of the stack, so
            // currentTransformation has a value even for parts that are not inside any instance.
            ModelData_Transformation rootTransform = new ModelData_Transformation();
            
            this.transforms = new Stack<ModelData_Transformation>();
            this.transforms.push(rootTransform);
            // The root entry is created while holding the context lock that writeEntry also takes,
            // so entries for this context are not built concurrently.
            synchronized(this.lockObject())
            {
               final Date importTime = new Date();
               final Document3 doc = new Document3(context);
               doc.setName(modelName, false);
               doc.setCreated(importTime);
               doc.setModified(importTime, false);
               final TreeNode rootNode = new TreeNode(doc);
               this.pushNode(rootNode);
            }
    }

    /**
     * Pushes the entry, writes an opening marker and then the entry's document; popNode writes the
     * matching closing marker, so each push needs exactly one pop to keep the markers balanced.
     */
    private void pushNode(TreeNode node)
    {   this.nodes.add(node);
       
        try {
          this.output.writeUTF(strings[8]);
        } catch (IOException e) {
          Log.log.error(strings[7]);
          Log.log.error(Log.stackTrace(e));
        }
        Document3 doc = (Document3) node.getKey();
        
        doc.write(new WriteOptions().output(output).name(name).fileName(this.fileName));
      }

    private void popNode()
    {
        this.nodes.pop();
        try {
          this.output.writeUTF(strings[18]);
        } catch (IOException e) {
          Log.log.error(strings[2]);
          Log.log.error(Log.stackTrace(e));
        }
    }

    private TreeNode peekNode()
    {
        return this.nodes.peek();
    }

    /**
     * Locks on the object CollectionUtil provides for this context and exporter, not on the
     * exporter itself.
     */
    private Object lockObject()
    {
        return CollectionUtil.lockFor(this.context, this);
    }
    
   
    @Override
    public void Apply(final ModelData_Part part)
    {
        // Progress is reported before any work on the part, using the incremented part count.
        counter.report(++partIndex);
        this.indent.level++;
        this.logElement((ModelData_SceneGraphElement) part);
      
        
        final Color color = SceneExporter.getElementColor((ModelData_SceneGraphElement) part);
        // Textures are resolved before the entry is written, and the appearance is handed to
        // PartVisitor along with the current transformation.
        ModelData_Appearance appearance= this.loadTextures(part);
        
        // The part entry is pushed before the part's contents are visited, so whatever PartVisitor
        // writes ends up inside it; popNode then closes it.
        this.writeEntry(part.Name().toString(), color );
        part.Accept(new PartVisitor(this.currentTransformation(), useColors, useTextures ,counter,appearance));
        this.popNode();
        this.indent.level--;
       
    }

     
   @Override
    public boolean VisitEnter(final ModelData_Assembly assembly)
    {
        logElement((ModelData_SceneGraphElement)assembly);
        final AssemblyFrame frame = new AssemblyFrame(assembly );
        assemblies.add(frame);
        this.writeEntry(assembly.Name().toString(), SceneExporter.getElementColor((ModelData_SceneGraphElement) assembly));
        printHeader(assembly.Name().toString(), frame.displayName);
        return true;
    }
   
  
    
    @Override
    public void VisitLeave(final ModelData_Assembly assembly)
    {
        // The top frame must belong to this assembly; on a mismatch the error is logged and
        // neither stack is popped, leaving the entry open. An empty frame stack makes peek throw.
        final boolean visitLeave = this.assemblies.peek().matches(assembly);
         if(visitLeave)
        {
            this.assemblies.pop();
            this.popNode();
           
        }
        else
            Log.log.error(Messages.get(strings[22], new Object[] { assembly.Name().toString(), this.assemblies.peek().assembly }));
     
    }
    @Override
    public boolean VisitEnter(final ModelData_Instance instance)
    {
    
        // The depth rises before logging, so an instance prints one level deeper than its parent.
        ++this.indent.level;
        this.logElement((ModelData_SceneGraphElement) instance);
        final ModelData_Transformation instanceMatrix = (instance.HasTransformation() ? instance.Transformation() : new ModelData_Transformation());
        // The parent's combined transformation is multiplied by the instance's own (or by a
        // default transformation when it has none) and pushed, so nested instances accumulate from
        // the root down.
        final ModelData_Transformation newMat = this.currentTransformation().Multiplied(instanceMatrix);
        this.transforms.push(newMat);
        return true;
    }

    @Override
    public void VisitLeave(final ModelData_Instance instance)
    {
        // Popping restores the parent's transformation for the instance's siblings.
        this.transforms.pop();
        --this.indent.level;
    }

    /**
     * Optionally dumps the property table at the current depth, then prints a type label and name
     * followed by the colour, which prints as null when the element has none.
     */
    protected void logElement(final ModelData_SceneGraphElement element)
    {
        if (this.showProperties)
        {
            final ModelData_PropertyTable props = element.Properties();
            if (props != null)
            {
                final LoggingVisitor visitor = new LoggingVisitor(this.indent.level);
                props.Accept(visitor);
            }
        }
        String name = element.Name().toString();
        String valueOf = strings[1];
        if (element.TypeId() == SceneExporter.assemblyTypeId)
        {
            valueOf = strings[24];
        }
        else if (element.TypeId() == SceneExporter.instanceTypeId)
        {
            valueOf = strings[6];
            // For an instance, the printed name is the referenced element's name, or empty when
            // there is no reference or it has no name.
            final ModelData_SceneGraphElement ref = (ModelData_SceneGraphElement)ModelData_Instance.Cast(element).Reference();
            final Base_UTF16String refName = (Base_UTF16String)((ref != null) ? ref.Name() : null);
            name = ((refName != null) ? new Base_UTF16String(refName).toString() : "");
        }
        else if (element.TypeId() == SceneExporter.partTypeId)
        {
            valueOf = strings[3];
        }
        System.out.println(String.valueOf(String.valueOf(this.indent.padding())) + strings[13] + valueOf + " " + name);
        final Color color = SceneExporter.getElementColor(element);
        System.out.println(String.valueOf(String.valueOf(this.indent.padding())) + strings[25] + color);
    }

    /**
     * Returns null when the element has no appearance or the appearance cannot be converted to a
     * colour.
     */
    static Color getElementColor(final ModelData_SceneGraphElement element)
    {
        Color result = null;
        final ModelData_Color c = new ModelData_Color();
        final ModelData_Appearance appearance = element.Appearance();
        if (appearance != null && appearance.ToColor(c))
            result = new Color(c.R(), c.G(), c.B());
        return result;
    }

    @Nullable 
    public ModelData_Appearance loadTextures(final ModelData_SceneGraphElement element)
    {   
        final ModelData_Appearance appearance;
        if((appearance = element.Appearance()) == null) return null;
        final ModelData_TextureSet textureSet =appearance.TextureSet();
        if(  (textureSet==null) ) return appearance;
        int tCount=0;
        final TextureIterator iterator = new TextureIterator(textureSet);
        while (iterator.HasNext())
        {   
            final ModelData_Texture texture = iterator.Next();
        	++tCount;
        
        	 Log.log.debug(strings[11] + texture.Name());
             // A failure on one texture is logged and the loop moves on to the next texture.
             try {
            	 texture.Accept(new TextureVisitor(appearance, this.texturePaths));
             }
             catch(Exception e) {
            	 Log.log.error(strings[9]);
            	 Log.log.error(Log.stackTrace(e));
             }
            
           
        }
        // More than one texture only produces a logged message; every texture has still been
        // visited.
        if(tCount>1) {
      	  Log.log.error(strings[19]);
    	  }
        return appearance;
    }

    protected ModelData_Transformation currentTransformation()
    {
        return this.transforms.peek();
    }

    protected void printHeader(final String text1, final Base_UTF16String text2)
    {
        this.indent.indent();
        if (text2.IsEmpty())
            System.out.println(String.valueOf(text1) + strings[16]);
        else
            System.out.println(String.valueOf(text1) + strings[0] + text2.toString());
    }
    
    /**
     * Builds a child document under the current top entry and pushes it; an element without its
     * own colour takes the nearest coloured ancestor's colour from resolveColor.
     */
    private void writeEntry(String name, Color color)
    {
        final TreeNode parentNode = this.peekNode();
 
        synchronized (lockObject())
     
        {
        	
        	Color cl=null;
        	
        	
            final Date importTime = new Date();
            final Document3 doc = new Document3(this.context);
            doc.setParent(parentNode.getDocument());
            doc.setName(name, false);
            doc.setCreated(importTime);
            doc.setImported(importTime);
          
            if(color!=null) {
               
               doc.setColor(color);
            }
            else {
            
            	  // A throwaway node wraps the new document so resolveColor can start from its
            	  // parent.
            	  cl=resolveColor(new TreeNode(doc),0);
            	
            	  if(cl!=null) {
                 doc.setColor(cl);
            	  }
            }
            final TreeNode nextNode = new TreeNode(doc);
            this.pushNode(nextNode);
        }
    }

    /**
     * Recursively climbs parent documents and returns the first colour found, or null once a
     * document has no parent. For example, an uncoloured part inside a blue assembly returns blue
     * on the first step with the depth counter still 0.
     */
    public  Color  resolveColor(TreeNode node, int c) {
    	Color clr=null;
    	if(node==null || node.getDocument()==null || node.getDocument().getParent()==null) return null;
    	

    	node=new TreeNode(node.getDocument().getParent());
    	clr=node.getColor();
    	if(clr==null) {
    		c++;
    		clr=resolveColor(node,c);
    		System.out.println(strings[15]+clr+" "+ c);
    	}
    	return clr;
    }
   
   /**
    * Writes an appearance under the current top entry and claims that entry as owner when the
    * appearance has no owner id yet.
    */
   public void writeAppearance(AppearanceWriter app, Color color)
   {
       final Document3 doc = (Document3)this.peekNode().getKey();
       
       
          // A null colour leaves the appearance's existing colour untouched.
          if(color!=null)
          app.setColor(color,false,false);
                      
           final Date importTime = new Date();
           app.setCreated(importTime);
           app.setModified(importTime, false);
           
           // prepare runs after the colour and timestamps are set and before the owner check and
           // the writes.
           app.prepare();
           
           if(app.getOwnerId()==null || app.getOwnerId().equals("")) {
        	   app.setOwnerId(doc.getId(), false);
           }
           // The writes run in a fixed order: a start marker, the header, the body, the end, then
           // a closing marker; an IOException stops the sequence at that point and is only logged.
           try {
               this.output.writeUTF(strings[10]);
             app.write( new WriteOptions().output(output).name(name).fileName(fileName).enabled(false).path((Path)null).properties((Map) null));
             
             app.writeBody();
             app.writeEnd();
             
             this.output.writeUTF(strings[4]);
           } catch (IOException e) {
             Log.log.error(strings[17]);
             Log.log.error(Log.stackTrace(e));
           }
       
   }
 
   

  }
