package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Маленький класс-заглушка содержит в себе идентификатор страницы и список содержащихся в ней кампаний
 */
public class PageSet extends AbstractEntry implements Item
{
    /**
     * Имя СЕТА/Кармана
     */
    private final String name;

    private final List<Context> keys;
    private final Map<Context, Scene2> pagesByKey;

    public Scene2 getPage(int index) {
        if( index < 0 || index >= keys.size()) {
            return null;
        }
        return pagesByKey.get(keys.get(index));
    }

    public PageSet(String name) {
        this.name = name;

        keys = new ArrayList<>();
        pagesByKey = new HashMap<>();
    }

    /**
     * Добавляет страницу(кампанию) в список страниц текущего сета
     * @param actualPage Страница, которую необходимо добавить
     */
    public void addPage(@NotNull Scene2 actualPage) {
        Context key  = actualPage.getKey();
        if( !keys.contains(key)) {
            keys.add(key);
        }
        pagesByKey.put(key, actualPage);
    }


    @Override
    public Bundle toBundle(boolean expand) {
        Bundle root = new Bundle();
        root.add(new Wrapper(this));
        
        for (Context key : keys) {
            Scene2 page = pagesByKey.get(key);
            if( page != null) {
                root.add(new PageEntry(key.getName(), page).buildTree(false));
            }
        }
         
        if (expand) {
            root.expandAll();
        }
        return root;
    }
    
    @Override
    public Object getValue(String s, String... args)  {
        if (s.equals(strings[4]) || s.equals(strings[0]) || s.equals(strings[7])) {
            return getName();
        }
        if (s.equals(strings[10])) {
            return getDetails();
        }
        return "";
    }

    @Override
    public Collection<MenuEntry> createItems(Object col) {
        List<MenuEntry> items = new ArrayList<>();

        MenuEntry header = new HeaderItem(new SceneTask(getName()));
        MenuEntry sep2 = new SeparatorItem();
        String dropTarget = "";
        if( col instanceof PrimaryView) {
            dropTarget = strings[11];
        } else if( col instanceof SecondaryView) {
            dropTarget = strings[3];
        }

        header.markAsHeader();
        items.add(header); // добавляем пункты
        items.add(new SeparatorItem());

        Runnable runnable = () -> {};
        items.add(new ActionItem(new Localizer(strings[9] + dropTarget), false, "", runnable));
        items.add(sep2);

        return items;
    }

    //============= GARBAGE =================

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getLabel() {
        return ""; 
    }
    
    @Override
    public long getTimestamp() {
        return 0;
    }
    
    @Override
    public String getLocation() {
        return null; 
    }
    
    @Override
    public boolean delete(boolean s, boolean l) {
        return false;
    }

    @Override
    protected boolean applyName(String str, boolean b) {
        return false;
    }

    @Override
    public String getComment() {
        return null; 
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    protected boolean applyDate(Date date, boolean deleted) {
        return false;
    }

    @Override
    public Object getAttribute(String s) {
        return null;
    }

    @Override
    protected Metadata createMetadata() {
        return null; 
    }

    @Override
    public void setAttribute(String key, Object value, boolean typed) { }
    
    @Override
    public void setFlag(String s, boolean v) { }
    
    @Override
    protected BrowserLinks createLinks() {
        return null;
    }
    
    @Override
    public void refresh(boolean v, boolean branch) { }
    
    @Override
    public java.lang.String getName() {
        return this.name;
    }

    @Override
    public Stream<SettingsKey> getKeys() {
        return Stream.of(PageSetKey.values());
    }

    @Override
    public ButtonState getState(SettingsKey key, Object data) {
        return ButtonState.READ_ONLY;
    }

    @Override
    public boolean moveTo(String path, boolean polite) {
        return false;
    }


    @Override
    public Object getProperty(SettingsKey key) {
        PageSetKey k = key.as(PageSetKey.class);
        if(k == null) {
            return super.getProperty(key);
        }
        switch (k) {
            case NUM_CAMPAIGNS: {
                return keys.size();
            }
            default:
                Log.log.error(strings[8] + this.getClass().getSimpleName() + strings[2] + key + "");
                return null;
        }
    }

    @Override
    public boolean setProperty(@Nullable SettingsKey key, @Nullable Object data, boolean mode) {
        return false;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        outer:
        while (true) { if (packedLength <= 0) { strings = decoded; break; }
            int key = 54;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int chunkKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u000e';
                                    position = -1;
                                    break;
                            }
                            // the remaining chunks are decoded with the second key
                            key = 12;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = chunkKey;
                    int target = index;
                    while (true) {
                        char original = chars[target];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 44;
                                break;
                            case 1:
                                salt = 87;
                                break;
                            case 2:
                                salt = 19;
                                break;
                            case 3:
                                salt = 2;
                                break;
                            case 4:
                                salt = 4;
                                break;
                            case 5:
                                salt = 2;
                                break;
                            default:
                                salt = 16;
                                break;
                        }
                        chars[target] = (char) (original ^ (xorKey ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = chunkKey;
                        target = chunkKey;
                    }
                }
            }
        }
    }
}
