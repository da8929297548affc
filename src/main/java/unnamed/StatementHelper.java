package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class StatementHelper
{
    private static final String[] strings;

    private static String[] columnNames;

    static
    {
        String[] decoded = new String[53];
        int count = decode("", '\u0004', 65, decoded, 0);
        decode("", '\u0005', 2, decoded, count);
        strings = decoded;

        columnNames = new String[] {
            strings[21],
            strings[39],
            strings[50],
            strings[40],
            strings[36],
            strings[40],
            strings[0],
            strings[5],
            strings[38],
            strings[1],
            strings[32],
            strings[25],
            strings[31],
            strings[45],
            strings[18],
            strings[52],
            strings[23],
            strings[37],
            strings[8],
            strings[14],
            strings[6],
            strings[24],
            strings[16],
            strings[41],
            strings[35],
            strings[37]
        };
    }

    /**
     * Splits packed data into strings, each after the first prefixed by its length,
     * and stores them unscrambled from the given index on.
     *
     * @return the index after the last stored string
     */
    private static int decode(String data, int firstLength, int key, String[] target, int index)
    {
        int length = firstLength;
        int pos = 0;
        if (data.isEmpty()) return index; while (true)
        {
            target[index++] = unscramble(data.substring(pos, pos + length), key);
            pos += length;
            if (pos >= data.length())
            {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static String unscramble(String text, int key)
    {
        char[] chars = text.toCharArray();
        int pos = 0;
        do
        {
            int mask;
            switch (pos % 7)
            {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        }
        while (pos < chars.length);
        return new String(chars).intern();
    }

    public static boolean clearTable(Database db, String tableName)
    {
        QueryExecutor.createTable(db, tableName, strings[17], strings[44], columnNames,
        		new String[] { strings[15] });
        QueryExecutor.createIndex(db, tableName, strings[17], strings[44], columnNames,
        		strings[13]);
        QueryExecutor.createIndex(db, tableName, strings[17], strings[44], columnNames,
        		strings[2]);
        QueryExecutor.createIndex(db, tableName, strings[17], strings[44], columnNames,
        		strings[9]);
        QueryExecutor.createIndex(db, tableName, strings[17], strings[44], columnNames,
        		strings[3]);
        QueryExecutor.createIndex(db, tableName, strings[17], strings[44], columnNames,
        		strings[10]);
        QueryExecutor.createIndex(db, tableName, strings[17], strings[44], columnNames,
        		strings[4]);
        QueryExecutor.createIndex(db, tableName, strings[17], strings[44], columnNames,
        		strings[33]);
        return QueryExecutor.createIndex(db, tableName, strings[17], strings[44], columnNames,
        		strings[49]);
    }

    public static void truncateTable(Database db, String tableName)
    {
        QueryExecutor.prepareTable(db, tableName, strings[17], strings[44], columnNames,
        		strings[15]);
    }

    public static boolean updateRow(Database db, String tableName, PropertyMap valueSet)
    {
        return QueryExecutor.update(db, tableName, strings[47], columnNames,
        		valueSet);
    }

    public static boolean updateItem(Database db, String tableName, Dataset item)
    {
        if (item == null)
        {
            return false;
        }
        return QueryExecutor.update(db, tableName, strings[44], columnNames, item.toValues());
    }

    public static int deleteById(Database db, String tableName, int id,
    		DatasetFactory dummyItemFactory)
    {
        return StatementHelper.deleteByIds(db, tableName, Lists.asList(new Integer[] { Integer.valueOf(id) }), dummyItemFactory);
    }

    /**
     * @return number of rows affected
     */
    public static int deleteByIds(Database db, String tableName,
    		List<Integer> ids, DatasetFactory dummyItemFactory)
    {
        int currentId = -1;
        if (dummyItemFactory.getCurrent(false) != null)
        {
            currentId = (int) dummyItemFactory.getCurrent(false).getId();
        }

        String query = strings[11];
        boolean isFirst = true;
        for (Integer id : ids)
        {
            if (isFirst)
            {
                isFirst = false;
                query += String.valueOf(id);
            }
            else
            {
                query += "" + String.valueOf(id);
            }

            if (id.intValue() == currentId)
            {
                dummyItemFactory.setCurrent(null, true);
            }
        }
        query += "";

        int updated = 0;
        try
        {
            updated = db.createStatement(tableName, strings[28]).executeUpdate(query);
        }
        catch (Exception ex)
        {
            Log.log.fatal(strings[20] + ex.getMessage() + strings[46] + query);
        }

        Log.log.debug(strings[34] + ids.size()
        		+ strings[26]);

        return updated;
    }

    public static boolean insertRow(Database db, String tableName, PropertyMap valueSet)
    {
        return QueryExecutor.insert(db, tableName, strings[44], columnNames,
            strings[15], valueSet);
    }
    public static boolean insertItem(Database db, String tableName, Dataset item)
    {
        if (item == null)
        {
            return false;
        }

        assert item.getId() != 1;

        if (item.getId() == 1)
        {
        }

        if (item.getId() == 1)
        {
            assert Boolean.TRUE;
        }

        return StatementHelper.insertRow(db, tableName, item.toValues());
    }

    public static ResultSet queryRows(Database db, String tableName, int id, boolean includeVolatile)
    {
        return QueryExecutor.select(db, tableName, strings[17], strings[44],
            columnNames, strings[29], Integer.valueOf(id), SqlType.INT, includeVolatile,
            strings[15]);
    }

    public static List<PropertyMap> loadRows(Database db, String tableName, int extraId)
    {
        ArrayList<PropertyMap> rowData = null;

        Environment.check();
        ResultSet resultSet = StatementHelper.queryRows(db, tableName, extraId, true);
        if (resultSet != null)
        {
            rowData = new ArrayList<>();
            try
            {
                while (resultSet.next())
                {
                    PropertyMap valueSet = StatementHelper.readRow(resultSet);

                    Dataset item = Dataset.fromValues(valueSet);
                    if (item.isHidden())
                    {
                    }

                    PropertyMap rowItem = new PropertyMap();
                    rowItem.put(strings[51], item);
                    rowItem.put(strings[19], ((Integer) valueSet.get(strings[13])).intValue());

                    rowData.add(rowItem);
                }
            }
            catch (Exception e)
            {
                Log.log.fatal(strings[22] + e.getMessage());
            }

            try
            {
                if (resultSet != null)
                {
                    resultSet.close();
                    resultSet = null;
                }
            }
            catch (Exception ex)
            {
                Log.log.fatal(strings[48] + ex.getMessage());
            }
        }

        return rowData;
    }

    public static PropertyMap readRow(ResultSet resultSet)
    {
        return QueryExecutor.readRow(resultSet, columnNames);
    }

    public static String formatField(Dataset item, String fieldName)
    {
        String res = null;
        Artifact artifact = item.getModel();
        if (artifact == null)
        {
            Log.log.error(strings[12] + item.getName()
            		+ strings[42]);
            return res;
        }

        if (fieldName.equals(strings[4]))
        {
            res = item.getCategory().getCode();
        }
        else if (fieldName.equals(strings[3]))
        {
            res = String.valueOf(item.getRevision());
        }
        else if (fieldName.equals(strings[2]))
        {
            res = item.getComment();
            if (res == null)
            {
                res = "";
            }
        }
        else if (fieldName.equals(strings[13]))
        {
            res = String.valueOf(item.getParent() != null ? item.getParent().getId() : 0L);
        }
        else if (fieldName.equals(strings[9]))
        {
            res = item.getDescription();
            if (res == null)
            {
                res = "";
            }
        }
        else if (fieldName.equals(strings[43]))
        {
            res = item.getName();
            if (res == null)
            {
                res = "";
            }
        }
        else if (fieldName.equals(strings[49]))
        {
            res = String.valueOf(item.getPriority());
        }
        else if (fieldName.equals(strings[10]))
        {
            res = new Timestamp((item.getCreatedDate()).getTime()).toString();
        }
        else if (fieldName.equals(strings[15]))
        {
            res = String.valueOf((item.getId()));
        }
        else if (fieldName.equals(strings[30]))
        {
            res = String.valueOf((item.isHidden() ? 1 : 0));
        }
        else if (fieldName.equals(strings[27]))
        {
            res = item.getColor().getRed() + " " + item.getColor().getGreen() + " "
                + item.getColor().getBlue();
        }
        else if (fieldName.equals(strings[29]))
        {
            res = String.valueOf((artifact.getRevision()));
        }
        else if (fieldName.equals(strings[33]))
        {
            res = ((item.getModifiedDate() == null)
                    ? new Timestamp((item.getCreatedDate()).getTime())
                    : new Timestamp((item.getModifiedDate()).getTime())).toString();
        }

        return res;
    }

    /**
     * Updates by Ids only.
     */
    public static boolean updateMany(Database db, String tableName, List<Dataset> dataset,
    		PropertyMap valueSet)
    {
        if(dataset == null || dataset.size() == 0)
        {
            return false;
        }

        String[] updateColumns = new String[valueSet.size()];
        String[] updateValues = new String[valueSet.size()];
        {
            int colIndex = 0;
            for (Map.Entry<String,Object> entry : valueSet.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();
                String updateValue = String.valueOf(value);

                updateColumns[colIndex] = key;
                updateValues[colIndex] = updateValue;

                colIndex++;
            }
        }

        String[] whereColumns
        	= new String[dataset.size()];
        {
            int colIndex = 0;

            for (Dataset dataItem : dataset)
            {
                whereColumns[colIndex] = String.valueOf((dataItem.getId()));

                colIndex++;
            }
        }

        return QueryExecutor.updateWhere(db, tableName,
            strings[7],
            strings[44], columnNames, updateColumns, updateValues,
            strings[15], whereColumns);
    }

    public static boolean saveItem(Database db, String tableName, Dataset item, PropertyMap valueSet)
    {
        ArrayList<Dataset> dataset
        	= new ArrayList<>();
        dataset.add(item);

        return StatementHelper.updateMany(db, tableName, dataset, valueSet);
    }

    public static boolean writeWorkbook(Database db, String tableName, XSSFWorkbook workbook)
    {
        return QueryExecutor.writeWorkbook(db, tableName,
            strings[17], strings[44], columnNames,
            workbook);
    }
}
