package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Category;
import geometry.Matrix3;
import geometry.Point32;
import net.miginfocom.swing.MigLayout;

public class TransformEditor extends ScheduleFrame
{
   private JPanel panel;
   Item2 target = null;
   Object targetKey = null;
   private Entry entry = null;
   
   private HashMap<String, Section> itemsByName = new HashMap<String, Section>();

   public HashMap<String, Section> getItemsByName()
   {
      return itemsByName;
   }

   private Category matrix = null;
 
   private ToggleRow fieldA = null;
   private ToggleRow fieldB = null;
   private ToggleRow fieldC = null;
   private ToggleRow fieldD = null;
   private ToggleRow fieldE = null;
   private ToggleRow fieldF = null;
  
   private LayerSelector selector;
   private ValueRow posEditor;
   private ValueRow offsetEditor;
   
   private ArrayList<Entry> entries;
   
   public TransformEditor(MainWindow owner, Entry entry)
   {
      super(strings2[19], owner, null);
		
		this.entry = entry;
		if (this.entry == null) return; 
		
		this.inputPanel .setBorder(new TitledBorder(new EtchedBorder(
			EtchedBorder.LOWERED, Color.DARK_GRAY, null),  strings2[33], 
			TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		this.entryPanel.setBorder(new TitledBorder(new EtchedBorder(
			EtchedBorder.LOWERED, Color.DARK_GRAY, null),  strings2[21], 
			TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		this.tablePanel .setBorder(new TitledBorder(new EtchedBorder(
			EtchedBorder.LOWERED, Color.DARK_GRAY, null),  strings2[47], 
			TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		target = entry.getTarget();
		if (target == null) return; 
      
      entries = this.context.getEntries();

      targetKey = target.getKey();
            
      init();
      
      Category matrix = entry.getMatrix();
      
      entry.update();
      
      Artifact art = Application.current();
      
      if (matrix != null)
      {
         Log.log.error(strings2[41]);
         Matrix3 m3 = Artifact.matrixOf(art, true);
         this.matrix = new Category(m3);
         this.matrix.mul(matrix);
      }
                     
      posEditor.xField.setText(matrix == null? "": StringFormats.truncate3(this.matrix.m03) + ""); 
      posEditor.yField.setText(matrix == null? "": StringFormats.truncate3(this.matrix.m13) + ""); 
      posEditor.zField.setText(matrix == null? "": StringFormats.truncate3(this.matrix.m23) + "");
      
      Point32 pos = art.positionOf(entry.getBase(), true);
      
      offsetEditor.xField.setText(StringFormats.truncate3(this.matrix.m03+pos.x) + ""); 
      offsetEditor.yField.setText(StringFormats.truncate3(this.matrix.m13+pos.y) + ""); 
      offsetEditor.zField.setText(StringFormats.truncate3(this.matrix.m23+pos.z) + "");
      
      offsetEditor.xLabel.setText((strings2[44]  + (pos.x >= 0? strings2[36]: "") + 
         StringFormats.truncate3(pos.x)   + ""));
      
      offsetEditor.yLabel.setText((strings2[40]  + (pos.y >= 0? strings2[17]: "") + 
         StringFormats.truncate3(pos.y)   + ""));
      
      offsetEditor.zLabel.setText((strings2[34]  + (pos.z >= 0? strings2[17]: "") + 
         StringFormats.truncate3(pos.z)   + ""));
      
      ToggleValues a = entry.getToggles().valueA;
      ToggleValues b = entry.getToggles().valueB;
      ToggleValues c = entry.getToggles().valueC;
      ToggleValues d = entry.getToggles().valueD;
      ToggleValues e = entry.getToggles().valueE;
      ToggleValues f = entry.getToggles().valueF;
      
      StringFormats.writeToggle(a, fieldA);
      StringFormats.writeToggle(b, fieldB);
      StringFormats.writeToggle(c, fieldC);
      StringFormats.writeToggle(d, fieldD);
      StringFormats.writeToggle(e, fieldE);
      StringFormats.writeToggle(f, fieldF);
      
      if (entry.getLayer() != null)
      {
         selector.checkBox.setSelected(true);
         selector.selected = entry.getLayer();
         selector.layerBox.setSelectedItem(entry.getLayer().getName());
         selector.checkBox.setEnabled(true);
         selector.layerBox.setEnabled(true);
         selector.editButton.setEnabled(true);
      }
   }
   
   
   @Override
   protected void addNameField()
   {
      JLabel editLabel = new JLabel(strings2[15]);
      inputPanel.add(editLabel, strings2[30]);
      
      JLabel fixedLabel = new JLabel(target.getName());
      inputPanel.add(fixedLabel, strings2[13]);
      
		JButton resetLabel = new JButton(strings2[37]);
		resetLabel.addActionListener((e) ->
      {
         Matrix3 identity = new Matrix3();
         identity.setIdentity();
         
			target.applyTransform(identity, targetKey, true, true, true, true);
         
			if (target instanceof Attribute)
			{
				context.getController().unlink((Constraint) target);
				
				if (context.getController().getSelection() == null) return;
				
				context.getController().attach((Attribute) target, context.getController().getSelection(), null);
			}
			
			if (target instanceof Dataset)
			{
				if (context.getController().getSelection() != null) context.getController().attach((Dataset) target, context.getController().getSelection());
			}
		} );
		inputPanel.add(resetLabel, strings2[11]);
		
		
      Category matrix =  target.getTransform();
      
      Artifact art = Application.current();
      
		AtomicInteger count = new AtomicInteger(1);
		
		if (matrix != null)
      {
         Log.log.error(strings2[6]);
         Matrix3 m3 = Artifact.matrixOf(art, true);
         this.matrix = new Category(m3);
         this.matrix.mul(matrix);
      }
      
		posEditor = StringFormats.addValueRow(inputPanel, strings2[22], "", this.matrix, count, false);
		posEditor.refresh();
		posEditor.setEditable(true);
		posEditor.setCompact(true);
		posEditor.setRequired(true);
		
		JButton translateLabel = new JButton(strings2[45]);
		translateLabel.addActionListener((e) ->
      {
			if (!posEditor.isValid()) return;
			float x = Float.parseFloat(posEditor.xField.getText());
			float y = Float.parseFloat(posEditor.yField.getText());
			float z = Float.parseFloat(posEditor.zField.getText());
			
         Point32 pos = art.translate(x, y, z, true);
			
			Category transform = new Category();
			transform.setIdentity();
			transform.m03 = (float) pos.x;
			transform.m13 = (float) pos.y;
			transform.m23 = (float) pos.z;
			target.applyTransform(new Matrix3(transform), targetKey, true, false, true, true);
			target.setOffset(new Point32());
			
			PropertyMap properties = new PropertyMap();
			
			if (target instanceof Attribute)
			{
				context.getController().unlink((Constraint) target);
				
				if (context.getController().getSelection() == null) return;
				
				context.getController().attach((Attribute) target, context.getController().getSelection(), null);
			}
			if (target instanceof Dataset)
			{
				properties.put(strings2[7], target);
				
				if (context.getController().getSelection() != null) context.getController().attach((Dataset) target, context.getController().getSelection());
			}
			
		});
		inputPanel.add(translateLabel, strings2[42]);
      
      if (matrix != null)
      {
         Log.log.error(strings2[6]);
         Matrix3 m3 = Artifact.matrixOf(art, true);
         this.matrix = new Category(m3);
         this.matrix.mul(matrix); 
      }
            
		offsetEditor = StringFormats.addValueRow(inputPanel, strings2[20], strings2[24], this.matrix , count, true);
		offsetEditor.refresh();
      offsetEditor.setEditable(true);
      offsetEditor.setCompact(true);
      offsetEditor.setRequired(true);
		
		posEditor.linkTo(offsetEditor);
   }
   
	@Override
	protected void addEntryControls()
	{
		JLabel pointLabel = new JLabel(strings2[38]);
		entryPanel.add(pointLabel, strings2[0]);
		
		JLabel labelsLabel = new JLabel(strings2[9]);
		entryPanel.add(labelsLabel, strings2[27]);
		
		JLabel toggleLabel = new JLabel(strings2[25]);
		entryPanel.add(toggleLabel, strings2[1]);
		
		fieldA = StringFormats.addToggleRow(entryPanel, strings2[26], 1, "", "", "", false, true);
		fieldB = StringFormats.addToggleRow(entryPanel, strings2[23], 2, "", "", "", false, true);
		fieldC = StringFormats.addToggleRow(entryPanel, strings2[12], 3, "", "", "", false, true);
		fieldD = StringFormats.addToggleRow(entryPanel, strings2[3], 4, "", "", "", false, true);
		fieldE = StringFormats.addToggleRow(entryPanel, strings2[16], 5, "", "", "", false, true);
		fieldF = StringFormats.addToggleRow(entryPanel, strings2[2], 6, "", "", "", false, true);
	}
   
   
   @Override
   protected void buildTable()
   {
      selector = createItemSelector();
   }
   
   
   @Override
   protected void addActionButtons()
	{
		JButton ok = new JButton(strings2[18]);
		ok.addActionListener((event) ->
		{
			if (!posEditor.isValid() || !offsetEditor.isValid()) return;
			entry.setName(target.getName());
			entry.setTarget(target);
			
			float x = Float.parseFloat(posEditor.xField.getText());
			float y = Float.parseFloat(posEditor.yField.getText());
			float z = Float.parseFloat(posEditor.zField.getText());
			float ox = Float.parseFloat(offsetEditor.xField.getText());
			float oy = Float.parseFloat(offsetEditor.yField.getText());
			float oz = Float.parseFloat(offsetEditor.zField.getText());
			
			Artifact art = Application.current();

         Log.log.error(strings2[31]);
			art.translate(x, y, z, true);

         Category transform = new Category();
			transform.setIdentity();
			transform.m03 = x;
			transform.m13 = y;
			transform.m23 = z;
			entry.setMatrix(transform);
				
			Point32 offset = new Point32(ox - x, oy - y, oz - z);
			entry.setOffset(offset);
			
			if (selector.checkBox.isSelected()) 
         {
            entry.setLayer(selector.selected);
         }
         else
         {
            entry.setLayer(null);
         }
				
         ToggleValues a = entry.getToggles().valueA;
         ToggleValues b = entry.getToggles().valueB;
         ToggleValues c = entry.getToggles().valueC;
         ToggleValues d = entry.getToggles().valueD;
         ToggleValues e = entry.getToggles().valueE;
         ToggleValues f = entry.getToggles().valueF;
         
			StringFormats.readToggle(fieldA, a);
			StringFormats.readToggle(fieldB, b);
			StringFormats.readToggle(fieldC, c);
			StringFormats.readToggle(fieldD, d);
			StringFormats.readToggle(fieldE, e);
			StringFormats.readToggle(fieldF, f);
         
         if (context.findEntry(target) == null) entries.add(entry);
         
			setVisible(false);
		});
		
		buttonPanel.setLayout(new MigLayout("",
			strings2[14], strings2[32]));
      		
		buttonPanel.add(ok, strings2[8]);
		
		JButton cancel = new JButton(strings2[28]);
		cancel.addActionListener((e) ->
		{
			if(JOptionPane.showConfirmDialog(this, strings2[10],
				strings2[4], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				setVisible(false);
		});
		buttonPanel.add(cancel, strings2[5]);
	}
	
   
   private LayerSelector createItemSelector()
   {
      LayerSelector selector = new LayerSelector();
   
	   ArrayList<Section> layers = null;
      if (context != null) layers = context.getSections();
		
		String[] itemNames = null;
		
		if (layers != null)
      {
         itemNames = new String[layers.size()];
        
         for(int i = 0; i < layers.size(); i++)
         {
            Section item = layers.get(i);
            itemNames[i] = item.getName();
            itemsByName.put(item.getName(), item);
         }
         
		}
		
      if (itemNames != null && itemNames.length > 0)
      {
         selector.layerBox = new JComboBox<String>(itemNames);
      }
      else
      {
         selector.layerBox = new JComboBox<String>();
      }
      
		selector.layerBox.setEnabled(false);
		selector.layerBox.addActionListener((e) -> 
      {
         String label = (String) selector.layerBox.getSelectedItem();
         selector.selected = itemsByName.get(label);
      });
		
      selector.editButton = new JButton(strings2[35]);
      
      selector.editButton.setEnabled(false);
		
      selector.checkBox = new JCheckBox(strings2[43], false);
      
		selector.checkBox.addActionListener((e) -> 
      {
         JCheckBox cb = (JCheckBox) e.getSource();
         
         selector.layerBox.setEnabled(cb.isSelected());
         selector.editButton.setEnabled(cb.isSelected());

         String label = (String) selector.layerBox.getSelectedItem();
         selector.selected = itemsByName.get(label);
      });
      
      tablePanel.add(selector.checkBox, strings2[29]);
		tablePanel.add(selector.layerBox, strings2[39]);
		
      selector.editButton.addActionListener((e) ->	
      {
         String name = (String) selector.layerBox.getSelectedItem();
			Section layer = itemsByName.get(name);
			
			if (layer == null) return;
			
			ObjectListFrame frame = new ObjectListFrame(context, layer);
			frame.setVisible(true);
		});
		
      tablePanel.add(selector.editButton, strings2[46]);
		
      return selector;
	}
   
   private static final String[] strings2;
	// decodes the string table: two encoded blocks of length-prefixed chunks, each XORed with its own seed
	static
	{
		String[] strings = new String[48];
		int cycle = 0;
		String encoded = "";
		int length = encoded.length();
		char size = '\u000e';
		int seed = 126;
		boolean last = false;
		int i = -1;
		
		while (length > 0)
		{
			i++;
			char[] next = encoded.substring(i, i + size).toCharArray();
			int k = 0;
			boolean check = next.length > 1;
			while (true)
			{
				if (check && k >= next.length) break;
				check = true;
				int mask;
				switch (k % 7)
				{
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 107;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 34;
						break;
					default:
						mask = 15;
						break;
				}
				next[k] ^= seed ^ mask;
				k++;
			}
			strings[cycle++] = new String(next).intern();
			
			if ((i += size) < length)
			{
				size = encoded.charAt(i);
				continue;
			}
			
			if (last) break;
			
			encoded = "";
			length = encoded.length();
			size = '\u0014';
			i = -1;
			seed = 104;
			last = true;
		}
      strings2 = strings;
	}	
}
