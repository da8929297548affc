package unnamed;

import annotations.KeyAnnotation;

import java.util.ArrayList;
import java.util.List;

/**********************************************
 * Item menu-provider
 **********************************************/

@KeyAnnotation
public class ItemMenuProvider implements ItemHolder, MenuProvider, ItemListener, PropertySource, Item
{
    private final static String EMPTY_TEXT = "";
    private ItemGroup controller;
    private ModelObject item;
    private final static String[] labels;

    // Unpacks the label table from its two packed strings
    static
    {
        String[] decoded = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '*';
        int position = -1;
        int key = 83;
        boolean secondPass = false;
        while (packedLength > 0)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPass)
            {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 101;
            secondPass = true;
        }
        labels = decoded;
    }

    
    public ItemGroup getController()
    {
        return controller;
    }
    
    public ModelObject getItem()
    {
        return item;
    }

    public boolean isEnabled()
    {
        return true;
    }

    @KeyAnnotation
    public Object getProperty(String key)
    {
        if (item == null)
        {
            return null;
        }
        return Resolver.resolve(key, item);
    }

    public Object getPropertyText(String key)
    {
        Object data = getProperty(key);
        return data == null ? new String(EMPTY_TEXT) : data.toString();
    }

    public Object lookupItemValue(String address)
    {
        if (item == null)
        {
            return null;
        }
        if (item.getValueStore() == null)
        {
            return null;
        }
        return item.getValueStore().getValue(address);
    }

    public String lookupItemText(String address)
    {
        if (item == null)
        {
            return EMPTY_TEXT;
        }
        if (item.getValueStore() == null)
        {
            return EMPTY_TEXT;
        }
        return item.getValueStore().getText(address);
    }
    
    public ItemMenuProvider(ItemGroup controller, ModelObject item)
    {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public List<MenuEntry> createItems(Object client)
    {
        String[] flags = EditorController.getFlags();

        // First, the controller gets the chance to supply the menu for this item

        Resolver menuEan = new Resolver(labels[3], controller.getContext());
        if (menuEan.lookup(controller.getContext()) != null)
        {
            Object menu = menuEan.getResult();
            if (menu != null)
            {
                // Link properties
                
                PropertyMap properties = new PropertyMap();
                properties.put(labels[16], this);
                properties.put(labels[14], client);
                
                // Evaluate the menu-evaluation-node
                
                Resolver evaluateMenu = new Resolver(labels[1], menu);
                if (evaluateMenu.prepare(menu, properties) != null)
                {
                    // The evaluated menu is returned as is
                    
                    return (ArrayList<MenuEntry>) evaluateMenu.evaluate(properties);
                }
            }
        }
        
        List<MenuEntry> menu = new ArrayList<MenuEntry>();
        if (item == null)
        {
            return menu;
        }
        
        ModelObject relatedItem = ViewSettings.getLinkedItem(item);
        
        // Access the item's dialog registry and its highlighter
        
        DialogRegistry dialogRegistry = item.getRegistry();

        BaseHighlighter highlighter = dialogRegistry.getHighlighter();

        // Create the menu-access methods

        String strText = labels[15];
        {
            PropertyMap properties = new PropertyMap();
            properties.put(labels[27], item);
            Runnable runnable = () -> {
                dialogRegistry.open(item, null, false, OptionsManager.cameraMode);
            };
            menu.add(new ActionItem(new Localizer(strText), labels[7], runnable));
            
            // Add extension menu-items
            
            PluginManager.instance.collectInto(item, menu);
            
            if (dialogRegistry.isReady() && highlighter != null)
            {
                strText = labels[6];
                String strMnemonic = labels[20];
                Runnable runnable1 = () -> {
                    dialogRegistry.openHighlighted(item, highlighter, null);
                };
                menu.add(new ActionItem(new Localizer(strText), strMnemonic, runnable1));
                menu.add(new MenuSeparator());
            }
        }

        // Provide related item
        
        if (relatedItem != null)
        {
            {
                strText = labels[10];
                String strMnemonic = EMPTY_TEXT;
                Runnable runnable = () -> {
                    ActiveSelection.getInstance().select(relatedItem);
                };
                menu.add(new ActionItem(new Localizer(strText, relatedItem.getDisplayName()), strMnemonic, runnable));
            }

            strText = labels[9];
            String strMnemonic = labels[26];

            PropertyMap properties = new PropertyMap();
            properties.put(labels[27], relatedItem);
            Runnable runnable = () -> {
                dialogRegistry.open(relatedItem, null, false, OptionsManager.cameraMode);
            };
            menu.add(new ActionItem(new Localizer(strText, relatedItem.getDisplayName()), strMnemonic, runnable));

            // Add extension menu-items

            PluginManager.instance.collectInto(relatedItem, menu);

            if (dialogRegistry.isReady() && highlighter != null)
            {
                strText = labels[8];
                strMnemonic = labels[19];
                Runnable runnable1 = () -> {
                    dialogRegistry.openHighlighted(relatedItem, highlighter, null);
                };
                menu.add(new ActionItem(new Localizer(strText, relatedItem.getDisplayName()), strMnemonic, runnable1));
            }

            menu.add(new MenuSeparator());
        }

        if (item.isEditable())
        {
            String strText1 = Localizer.format(labels[23]);
            String strMnemonic1 = labels[24];

            ActionItem actionItem = new ActionItem(strText1, strMnemonic1, () -> {
                item.edit();
            });

            actionItem.markDefault();
            menu.add(actionItem);

            menu.add(new MenuSeparator());
        }

        {
            strText = Localizer.format(labels[12]);
            String strMnemonic = labels[25];

            ArrayList<ModelObject> folder = new ArrayList<ModelObject>();
            folder.add(item);

            ActionItem actionItem = new ActionItem(strText, strMnemonic, () -> {
                controller.getActions().enqueue(folder);
            });
            
            actionItem.markDefault();
            actionItem.setEnabled(item.hasPermission((byte) 2));
            menu.add(actionItem);
        }       

        if (item.isEditable())
        {
            String strText1 = Localizer.format(labels[0]);
            String strMnemonic1 = labels[2];

            ActionItem actionItem = new ActionItem(strText1, strMnemonic1, () -> {
                controller.getActions().add(item);
            });

            actionItem.markDefault();
            actionItem.setEnabled(item.hasPermission((byte) 2));
            menu.add(actionItem);
        }

        menu.add(new MenuSeparator());

        // Alias entries

        String[] subMenu = ModelObject.aliasNames;
        if (subMenu != null)
        {
            // With or without flags, an entry is taken only within the bounds
            int index = 0;
            if (index < subMenu.length)
            {
                do
                {
                    String itemName = subMenu[index];
                    if (!itemName.equals(EMPTY_TEXT) || flags == null)
                    {
                        itemName = itemName.trim();
                        
                        String itemDescription = labels[22] + itemName;
                        
                        Localizer localizer = new Localizer(itemDescription);
                        String mnemonic = labels[13];
                        
                        boolean checked = false;
                        final String aliasName = itemName;
                        if (localizer.toString().equals(item.getAlias()) && !aliasName.equals(EMPTY_TEXT))
                        {
                            checked = true;
                            mnemonic = labels[4];
                        }
                        ActionItem actionItem = new ActionItem(localizer, checked, mnemonic, () -> {        // Add action
                            
                           item.setAlias(localizer.toString());
                           
                        });
                        actionItem.setEnabled(item.hasPermission((byte) 2));
                        menu.add(actionItem);
                    }
                    index++;
                }
                while (index < subMenu.length);
            }
        }
        
        boolean locked = item.isLocked();
        String title = locked ? Localizer.format(labels[5]) : Localizer.format(labels[17]);
        
        menu.add(new ActionItem(title, null, () -> { item.setLocked(!locked, true); }));
        
        return menu;
    }

    @Override
    public void onFocusGained(ItemEvent event)
    {
    }

    @Override
    public void onFocusLost(ItemEvent event)
    {
    }

    @Override
    public void onItemActivated(ItemEvent event)
    {
        Task task = (Task) event.getAttributes().get(labels[18]);
        if (task == null)
        {
            return;
        }

        PropertyMap properties = task.getProperties();
        if (properties == null)
        {
            return;
        }
        ModelObject srcItem = (ModelObject) properties.get(labels[28]);
        if (srcItem != item)
        {
            return;
        }

        controller.update(item);
    }

    @Override
    public void onItemChanged(ItemEvent event)
    {
        Task task = (Task) event.getAttributes().get(labels[18]);
        if (task == null)
        {
            return;
        }

        PropertyMap properties = task.getProperties();
        if (properties == null)
        {
            return;
        }
        ModelObject srcItem = (ModelObject) properties.get(labels[28]);
        if (srcItem != item)
        {
            return;
        }

        controller.update(item);
    }

    @Override
    public void onItemDeleted(ItemEvent event)
    {
        Task task = (Task) event.getAttributes().get(labels[11]);
        if (task == null)
        {
            return;
        }

        PropertyMap properties = task.getProperties();
        if (properties == null)
        {
            return;
        }
        ModelObject item = (ModelObject) properties.get(labels[21]);
        if (item != this.item)
        {
            return;
        }

        controller.update(item);
    }

    @Override
    public void onSelectionCleared(ItemEvent event)
    {
    }

    @Override
    public void onRefresh(ItemEvent event)
    {
    }
    
    @Override
    public Object getValue(String itemName, String... options)
    {
        if (item == null)
        {
            return EMPTY_TEXT;
        }
        return item.formatProperty(itemName, options);
    }
    
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof ModelObject)
        {
            if (item == (ModelObject) object)
            {
                return true;
            }
            return false;
        }
        
        return super.equals(object);
    }
}
