package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Category;
import geometry.Matrix4;
import geometry.ClipRegion;

public class ReportWriter {
  private static final Locale frenchLocale;
  private static final int defaultDecimals = 5;

  public static final Messages lengthUnit;
  public static final Messages areaUnit;
  public static final Messages volumeUnit;
  public static final Messages timeUnit;
  public static final Messages angleUnit;
  public static final Messages speedUnit;
  public static final Messages massUnit;
  public static final Messages forceUnit;
  public static final Messages pressureUnit;
  public static final Messages energyUnit;
  public static final Messages powerUnit;
  public static final Messages densityUnit;
  public static final Messages temperatureUnit;
  public static final Messages flowUnit;
  public static final Messages frequencyUnit;
  public static final Messages angularUnit;
  public static final Messages dimensionlessUnit;

  public static final String titleText;
  public static final String headerTitle;
  public static final String dateLabel;
  public static final String versionLabel;
  public static final String markerText;
  public static final String blankText = "";
  public static final String emptyText = "";
  public static final String spacerText = "";
  public static final String newLine = "\n";
  public static final String captionText;
  public static final String lineSeparator;
  public static final String tabText = "\t";
  public static final String suffixText;

  public static final ExtensionFilter groupFileNamer;
  public static final ExtensionFilter pathResolver;
  public static final ExtensionFilter detailFileNamer;
  public static final ExtensionFilter sectionNamerQ;
  public static final ExtensionFilter sectionNamerR;
  public static final ExtensionFilter sectionNamerP;
  public static final ExtensionFilter sectionNamerS;
  public static final ExtensionFilter summaryFileNamer;
  public static final ExtensionFilter sectionNamerK;
  public static final ExtensionFilter sectionNamerW;
  public static final ExtensionFilter sectionNamerAa;
  public static final ExtensionFilter sectionNamerAb;
  public static final ExtensionFilter sectionNamerAc;
  public static final ExtensionFilter sectionNamerAd;
  public static final ExtensionFilter sectionNamerX;
  public static final ExtensionFilter sectionNamerY;
  public static final ExtensionFilter sectionNamerZ;
  public static final ExtensionFilter sectionNamerL;
  public static final ExtensionFilter sectionNamerM;
  public static final ExtensionFilter sectionNamerN;
  public static final ExtensionFilter sectionNamerO;
  public static final ExtensionFilter sectionNamerU;
  public static final ExtensionFilter sectionNamerV;
  public static final ExtensionFilter sectionNamerT;
  public static final ExtensionFilter sectionNamerAe;

  public static final FilterGroup[] unitTypes;

  private static final String[] strings;

  static {
    // Decode the string table: two segments, each chunk xor-ed with its segment key
    String[] table = new String[119];
    int count = 0;
    String data = "";
    int length = data.length();
    char chunkLength = '\u000b';
    int position = -1;
    int key = 104;
    boolean lastSegment = false;
    while (length > 0) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 70;
            break;
          case 1:
            mask = 104;
            break;
          case 2:
            mask = 123;
            break;
          case 3:
            mask = 66;
            break;
          case 4:
            mask = 100;
            break;
          case 5:
            mask = 96;
            break;
          default:
            mask = 34;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      if ((position += chunkLength) < length) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastSegment) {
        break;
      }
      data = "";
      length = data.length();
      chunkLength = '\u0003';
      position = -1;
      key = 80;
      lastSegment = true;
    }
    strings = table;

    markerText = strings[113];
    suffixText = strings[92];
    headerTitle = strings[94];
    dateLabel = strings[10];
    captionText = strings[24];
    titleText = strings[102];
    versionLabel = strings[103];
    frenchLocale = Locale.FRENCH;
    lengthUnit = new Messages(strings[22]);
    areaUnit = new Messages(strings[53]);
    volumeUnit = new Messages(strings[1]);
    timeUnit = new Messages(strings[48]);
    angleUnit = new Messages(strings[95]);
    speedUnit = new Messages(strings[49]);
    massUnit = new Messages(strings[57]);
    forceUnit = new Messages(strings[8]);
    pressureUnit = new Messages(strings[89]);
    energyUnit = new Messages(strings[87]);
    powerUnit = new Messages(strings[25]);
    densityUnit = new Messages(strings[64]);
    temperatureUnit = new Messages(strings[19]);
    flowUnit = new Messages(strings[107]);
    frequencyUnit = new Messages(strings[30]);
    angularUnit = new Messages(strings[17]);
    dimensionlessUnit = new Messages(strings[111]);
    lineSeparator = System.lineSeparator();
    groupFileNamer = new ExtensionFilter(strings[26]);
    pathResolver = new ExtensionFilter(strings[76]);
    detailFileNamer = new ExtensionFilter(strings[34]);
    sectionNamerQ = new ExtensionFilter(strings[18]);
    sectionNamerR = new ExtensionFilter(strings[69]);
    sectionNamerP = new ExtensionFilter(strings[116]);
    sectionNamerS = new ExtensionFilter(strings[114]);
    summaryFileNamer = new ExtensionFilter(strings[118]);
    sectionNamerK = new ExtensionFilter(strings[66]);
    sectionNamerW = new ExtensionFilter(strings[59]);
    sectionNamerAa = new ExtensionFilter(strings[39]);
    sectionNamerAb = new ExtensionFilter(strings[46]);
    sectionNamerAc = new ExtensionFilter(strings[61]);
    sectionNamerAd = new ExtensionFilter(strings[13]);
    sectionNamerX = new ExtensionFilter(strings[72]);
    sectionNamerY = new ExtensionFilter(strings[82]);
    sectionNamerZ = new ExtensionFilter(strings[99]);
    sectionNamerL = new ExtensionFilter(strings[15]);
    sectionNamerM = new ExtensionFilter(strings[90]);
    sectionNamerN = new ExtensionFilter(strings[42]);
    sectionNamerO = new ExtensionFilter(strings[80]);
    sectionNamerU = new ExtensionFilter(strings[83]);
    sectionNamerV = new ExtensionFilter(strings[78]);
    sectionNamerT = new ExtensionFilter(strings[73]);
    sectionNamerAe = new ExtensionFilter(strings[62]);
    unitTypes = new FilterGroup[] { FilterGroup.DEFAULT };
  }

  private ReportWriter() {
  }

  public static boolean exportXml(File file, ModelNode constraint, Matrix4 matrix) {
    boolean positiveFlag = Guards.flagA();
    try {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      Document document = documentBuilder.newDocument();
      Element rootElement = document.createElement(strings[37]);
      document.appendChild(rootElement);
      if (constraint instanceof Dataset) {
        ((Dataset) constraint)
            .visitDatasets((Consumer<Dataset>) child -> rootElement.appendChild(document.createElement(child.getName())));
      }
      Iterator<Attribute> iterator = Dataset.collectAttributes(constraint).iterator();
      // with the guard flag set, the first element is taken without a hasNext check
      boolean skipCheck = positiveFlag;
      while (skipCheck || iterator.hasNext()) {
        skipCheck = false;
        rootElement.appendChild(document.createElement(iterator.next().getGroupKey()));
      }
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      transformer.setOutputProperty(strings[100], strings[56]);
      transformer.setOutputProperty(strings[54], "");
      transformer.transform(new DOMSource(document), new StreamResult(file));
      return true;
    } catch (ParserConfigurationException | TransformerException | DOMException e) {
      Log.log.debug(Log.stackTrace(e));
      return false;
    }
  }

  private static Charset defaultCharset() {
    return Charset.forName(strings[31]);
  }

  public static BufferedWriter openWriter(Path outputPath) throws IOException {
    File file = resolveFile(outputPath);
    Charset charSet = defaultCharset();
    return new BufferedWriter(new FileWriter(file, charSet));
  }

  private static File resolveFile(Path outputPath) {
    Path filePath = pathResolver.resolve(outputPath, true);
    return filePath.toFile();
  }

  public static BufferedReader openReader(Path outputPath) throws IOException {
    File file = resolveFile(outputPath);
    Charset charSet = defaultCharset();
    return new BufferedReader(new FileReader(file, charSet));
  }

  public static List<String> readLines(Path file) throws IOException {
    Charset charSet = defaultCharset();
    return Files.readAllLines(file, charSet);
  }

  public static boolean writeGroups(Path outputPath, Map<String, List<Attribute>> groups) {
    boolean positiveFlag = Guards.flagB();
    Iterator<Map.Entry<String, List<Attribute>>> iterator = groups.entrySet().iterator();
    boolean skipCheck = !positiveFlag;
    while (skipCheck || iterator.hasNext()) {
      skipCheck = false;
      Map.Entry<String, List<Attribute>> entry = iterator.next();
      String groupName = entry.getKey();
      List<Attribute> attrs = entry.getValue();
      Log.log.info(strings[88], groupName);
      if (!FileGroupWriter.writeGroup(outputPath, groupName, attrs, WriteMode.FULL)) {
        Log.log.error(strings[52], groupName);
        return false;
      }
    }
    return true;
  }

  public static void formatInto(SettingsKey kind, Object value, Map<SettingsKey, String> output) {
    String formatted = formatValue(value, frenchLocale, defaultDecimals);
    output.put(kind, formatted);
  }

  public static String formatValue(Object value, Locale locale, int decimals) {
    boolean positiveFlag = Guards.flagB();
    if (value == null)
      return null;
    String formatted;
    found: {
      if (value instanceof Measure<?> measure) {
        formatted = formatQuantity(measure, locale, decimals);
        if (positiveFlag)
          break found;
      }
      if (value instanceof Color color) {
        formatted = Colors.toHex(color);
        if (positiveFlag)
          break found;
      }
      if (value instanceof Number number) {
        if (Colors.isWhole(number)) {
          formatted = number.toString();
          if (positiveFlag)
            break found;
        }
        formatted = ValueKind.format(number, decimals, 1, locale);
        if (positiveFlag)
          break found;
      }
      if (value instanceof BrowserLinks) {
        formatted = value.toString();
        if (positiveFlag)
          break found;
      }
      if (value instanceof String string) {
        return string;
      }
      if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
        return value.toString();
      }
      Log.log.error(strings[105], value);
      formatted = value.toString();
    }
    String sanitized = Lists.sanitize(formatted);
    return sanitized;
  }

  private static String formatQuantity(Measure<?> measure, Locale locale, int decimals) {
    String formatted;
    boolean positiveFlag = Guards.flagB();
    switch (measure.getKind()) {
      case ANGLE:
        formatted = measure.convert(AngleUnit.RADIAN).format(decimals, locale);
        if (positiveFlag) {
          return formatted;
        }
        // fall through
      case LENGTH:
        formatted = measure.convert(LengthUnit.METRE).format(decimals, locale);
        if (positiveFlag) {
          return formatted;
        }
        // fall through
      case SURFACE:
        formatted = measure.convert(AreaUnit.METRE2).format(decimals, locale);
        if (positiveFlag) {
          return formatted;
        }
        // fall through
      case TIME:
        formatted = measure.convert(DurationUnit.SECONDS).format(decimals, locale);
        if (positiveFlag) {
          return formatted;
        }
        // fall through
      case VOLUME:
        formatted = measure.convert(VolumeUnit.METRE3).format(decimals, locale);
        if (positiveFlag) {
          return formatted;
        }
        // fall through
      default:
        formatted = measure.format(decimals, locale);
        return formatted;
    }
  }

  public static Map<String, List<Attribute>> groupByKey(ModelNode constraint) {
    List<Attribute> attributes = Dataset.collectAttributes(constraint);
    return groupByKey(attributes);
  }

  public static Map<String, List<Attribute>> groupByKey(List<Attribute> attributes) {
    boolean positiveFlag = Guards.flagB();
    Map<String, List<Attribute>> groups = new HashMap<>();
    if (attributes != null) {
      Iterator<Attribute> iterator = attributes.iterator();
      boolean skipCheck = !positiveFlag;
      while (skipCheck || iterator.hasNext()) {
        skipCheck = false;
        Attribute attr = iterator.next();
        String key = attr.getGroupKey();
        List<Attribute> group = groups.get(key);
        if (group == null) {
          group = new ArrayList<Attribute>();
          groups.put(key, group);
          if (!positiveFlag) {
            group = groups.get(key);
          }
        } else {
          group = groups.get(key);
        }
        group.add(attr);
      }
    }
    return groups;
  }

  public static boolean exportReportWithColors(File outputPath, ModelNode constraint, ArrayList<Color> displayColors,
      Matrix4 matrix) {
    List<String> lines = new ArrayList<String>();
    boolean positiveFlag = Guards.flagA();
    DialogRegistry registry = DialogRegistry.getInstance();
    lines.add(strings[85] + registry.name() + strings[23] + registry.version() + "");
    lines.add("");
    SimpleDateFormat format = new SimpleDateFormat(strings[84]);
    lines.add(format.format(new Date()));
    lines.add(strings[81]);
    lines.add(strings[65]);
    lines.add(strings[21]);
    lines.add(strings[50]);
    lines.add(strings[117]);
    lines.add("" + constraint.getName());
    constraint.appendReport(lines, 0, constraint, displayColors, matrix);
    lines.add(strings[43]);
    lines.add(strings[91]);
    lines.add("");
    String text = String.join("\n", lines);
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));) {
      writer.write(text);
      return true;
    } catch (IOException e) {
      Log.log.error(strings[51] + Log.stackTrace(e));
      return false;
    }
  }

  public static boolean isSpecialUnit(FilterGroup group) {
    return (Units.MSZ.equals(group)) || (Units.VSZ.equals(group));
  }

  public static boolean isSpecialType(FileFilter2 type) {
    return (Units.MSZ.matches(type)) || (Units.VSZ.matches(type));
  }

  public static boolean exportReportDefault(File outputPath, ModelNode constraint, Matrix4 matrix) {
    ArrayList<Color> displayColors = new ArrayList<Color>(64);
    displayColors.add(null);
    return exportReportWithColors(outputPath, constraint, displayColors, matrix);
  }

  public static void exportSummary(File file, ModelNode constraint, Matrix4 matrix, boolean compact) {
    writeReport(file, constraint, matrix, compact, true);
  }

  public static boolean writeReport(File file, ModelNode constraint, Matrix4 matrix, boolean compact, boolean summary) {
    boolean positive = Guards.flagA();
    SimpleDateFormat dateFormat = new SimpleDateFormat(strings[109]);
    List<String> lines = new ArrayList<String>();

    String releaseVersion = AppInfo.getName();
    AppInfo appInfo = AppInfo.getInstance();
    if (appInfo != null) {
      releaseVersion = appInfo.getVersion() + "" + appInfo.getBuild();
    }
    lines.add(strings[38]);
    lines.add(strings[108] + DialogRegistry.getInstance().name());
    lines.add(strings[33]);
    lines.add(strings[74]);
    lines.add(strings[3] + dateFormat.format(new Date()));
    lines.add(strings[0] + releaseVersion);
    lines.add(strings[70]);
    if (!summary) {
      lines.add(strings[77]);
    }
    constraint.appendData(lines, 0, constraint, matrix, strings[110], compact, summary);
    if (summary) {
      lines.add(strings[71]);
    }
    boolean allWritesWereSuccessful = false;
    String fullText = String.join(newLine, lines);
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(file));) {
      writer.write(fullText);
      allWritesWereSuccessful = true;
    } catch (IOException e) {
      Log.log.error(strings[67] + Log.stackTrace(e));
    }

    boolean detailFileWriteSuccessful = true;
    Dataset matchedDataset = null;
    List<Ring> ringList = new ArrayList<Ring>();

    if (constraint instanceof Ring) {
      matchedDataset = ((Ring) constraint).getDataset();
      ringList.add(((Ring) constraint));
    } else if (constraint instanceof Dataset) {
      Dataset dataset = (Dataset) constraint;
      dataset.visitParts(part -> {
        if (part instanceof Ring) {
          ringList.add((Ring) part);
        }
      });
      matchedDataset = dataset;
    }

    if (Lists.isEmpty(ringList) || matchedDataset == null) {
      return allWritesWereSuccessful;
    }
    boolean formatExists = false;
    lines = new ArrayList<String>();
    lines.add(strings[101]);
    lines.add(strings[112] + DialogRegistry.getInstance().name());
    lines.add(strings[63]);
    lines.add(strings[60]);
    lines.add(strings[27] + dateFormat.format(new Date()));
    lines.add(strings[12] + releaseVersion);
    lines.add(strings[86]);
    Iterator<Ring> rings = ringList.iterator();
    boolean skipCheck = positive;
    while (skipCheck || rings.hasNext()) {
      skipCheck = false;
      Ring ring = rings.next();
      if (!ring.isDisplayed() && !positive)
        continue;
      List<?> pointList = ring.getPoints(false);
      if (Lists.isEmpty(pointList) || (pointList.size() < 2 && !positive))
        continue;
      formatExists = true;
      String text = ring.getDataset().getLocation().relativeTo(matchedDataset.getLocation());
      String id = ring.getName().replaceAll(" ", "");
      text = strings[7] + "" + id + tabText + strings[104] + emptyText + text + emptyText;
      String formatText = stripNewlines(ring.getFormat());
      if (!Lists.isBlank(formatText)) {
        formatText = formatText.replace(emptyText, "");
        text = text + tabText + strings[20] + emptyText + formatText + emptyText;
      }
      lines.add(text);
      int segmentCount = pointList.size() + (ring.isClosed() ? 1 : 0);
      int indexArc = 0;
      boolean skipArcCheck = positive;
      while (skipArcCheck || indexArc < segmentCount - 1) {
        skipArcCheck = false;
        ClipRegion pri = new ClipRegion((Tuple3f) pointList.get(indexArc));
        ClipRegion sec = new ClipRegion((Tuple3f) pointList.get((indexArc + 1) % pointList.size()));
        text = strings[93] + tabText + strings[55] + formatPoint(pri, ring.getArtifact(), matrix, null) + tabText
            + strings[35] + formatPoint(sec, ring.getArtifact(), matrix, null) + tabText + strings[11] + emptyText
            + formatScaled(2.0F * ring.getWidth(false), matrix) + emptyText;
        lines.add(text);
        indexArc++;
      }
    }
    if (formatExists) {
      String base = Files2.removeExtension(file.getAbsolutePath());
      File detailFilePath = new File(base + strings[106]);
      fullText = String.join("\n", lines);
      try (BufferedWriter writer = new BufferedWriter(new FileWriter(detailFilePath));) {
        writer.write(fullText);
      } catch (IOException e) {
        Log.log.error(strings[45] + Log.stackTrace(e));
        detailFileWriteSuccessful = false;
      }
    }
    return allWritesWereSuccessful && detailFileWriteSuccessful;
  }

  public static String formatName(String id, int index, ModelNode dataset, boolean includePrefix) {
    if (Lists.isBlank(id)) {
      id = Attribute.defaultName(index);
    }
    String text = Lists.normalize(id) + "";
    if (includePrefix && (dataset instanceof Dataset)) {
      String prefix = ((Dataset) dataset).getPrefix(dataset, includePrefix);
      text = prefix + text;
    }
    text = text.replaceAll(" ", "");
    return text;
  }

  public static String stripNewlines(String input) {
    if (input != null) {
      String s = input.replace("\n", "");
      return (Lists.normalize(s));
    } else {
      return "";
    }
  }

  public static String formatPoint(ClipRegion point, Artifact units, Matrix4 matrix, String override) {
    boolean positive = Guards.flagA();
    point = Crs.transform(new ClipRegion(point), matrix);
    point = units.transform(point, true);
    float x = (float) point.x * 1000;
    float y = (float) point.y * 1000;
    float z = (float) point.z * 1000;
    String text = strings[98] + String.format(Locale.US, strings[9], Float.valueOf(x)) + strings[47] + strings[44]
        + String.format(Locale.US, strings[9], Float.valueOf(y)) + strings[96] + strings[41]
        + String.format(Locale.US, strings[9], Float.valueOf(z)) + strings[36]
        + ((Lists.isBlank(override)) ? "" : (strings[16] + override));
    if (Counter.getCount() == 0) {
      Guards.setFlag(!positive);
    }
    return text;
  }

  public static String formatVector(Category normal, Matrix4 matrix, Artifact units) {
    Matrix4 userToGlobal = Angles.combine(new Object[] { matrix, normal });
    Category vector = new Category(Angles.multiply(new Matrix4[] { units.getMatrix(false), userToGlobal }));
    return Crs.format(vector, true, false);
  }

  public static String formatDouble(double input) {
    double radians = Geometry2.wrap(input);
    String text = String.format(Locale.US, strings[6], radians) + strings[14];
    return text;
  }

  public static String formatScaled(double input, Matrix4 matrix) {
    double scaler = 1.0;
    if (matrix != null) {
      scaler = matrix.getScale();
    }
    double numWithScale = scaler * input * 1000.0;
    String text = String.format(Locale.US, strings[9], numWithScale) + strings[97];
    return text;
  }

  public static String resolveUnitName(String unitName) {
    boolean positive = Guards.flagA();
    /* Set the unit word */
    String unitNameClean;
    String upperName = unitName.toUpperCase();
    switch (upperName.hashCode()) {
      case 2136128:
        return strings[75];
      case 2545479:
        if (!upperName.equals(strings[29])) {
          return strings[75];
        }
        unitNameClean = strings[110];
        if (!positive) {
          return unitNameClean;
        }
        break;
      case 2759596:
        if (!upperName.equals(strings[32])) {
          return strings[75];
        }
        break;
      default:
        return strings[75];
    }
    unitNameClean = strings[79];
    if (!positive) {
      return unitNameClean;
    }
    unitNameClean = strings[75];
    return unitNameClean;
  }

  public static boolean writeGroupsChecked(Path outputPath, Map<String, List<Attribute>> groups) {
    boolean positive = Guards.flagB();
    Iterator<Map.Entry<String, List<Attribute>>> iterator = groups.entrySet().iterator();
    boolean skipCheck = !positive;
    while (skipCheck || iterator.hasNext()) {
      skipCheck = false;
      Map.Entry<String, List<Attribute>> entry = iterator.next();
      String groupName = entry.getKey();
      List<Attribute> attrs = entry.getValue();
      if (!writeTextFile(outputPath, groupName, attrs)) {
        return false;
      }
    }
    return true;
  }

  public static boolean writeAllGroups(Path outputPath, Map<String, List<Attribute>> groups) {
    boolean positive = Guards.flagA();
    Iterator<Map.Entry<String, List<Attribute>>> iterator = groups.entrySet().iterator();
    boolean skipCheck = positive;
    while (skipCheck || iterator.hasNext()) {
      skipCheck = false;
      Map.Entry<String, List<Attribute>> entry = iterator.next();
      String groupName = entry.getKey();
      List<Attribute> attrs = entry.getValue();
      if (!writeDataFile(outputPath, groupName, attrs))
        return false;
    }
    return true;
  }

  public static boolean backupFile(File destFile, Path sourceFilePath) {
    Path backupFilePath = destFile.toPath().resolve(strings[115]);
    if (Lists.isNull(sourceFilePath) || !sourceFilePath.toFile().exists()) {
      Log.log.error(strings[2] + sourceFilePath);
      return false;
    }
    if (!Files2.prepare(backupFilePath, true)) {
      return false;
    }
    int copyResult = Copier.copy(sourceFilePath.toString(), destFile.toString(),
        backupFilePath.toString());
    if (copyResult == 0) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean writeTextFile(Path outputPath, String groupName, List<Attribute> attrs) {
    boolean positive = Guards.flagA();
    if (attrs.isEmpty())
      return true;
    Attribute sample = attrs.get(0);
    if (!sample.hasTextExport())
      return true;
    Path resolvedPath = outputPath.resolve(groupFileNamer.fileName(groupName, true));
    File file = resolvedPath.toFile();
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(file));) {
      writer.write(Banner.INSTANCE.prefix() + strings[58] + DateTimeUtil.formatCurrentTime() + newLine);
      writer.write(Banner.INSTANCE.prefix() + Lists.join("\t", sample.getHeaders()) + strings[5]);
      Iterator<Attribute> iterator = attrs.iterator();
      boolean skipCheck = positive;
      while (skipCheck || iterator.hasNext()) {
        skipCheck = false;
        iterator.next().writeText(writer);
      }
    } catch (IOException e) {
      Log.log.error(strings[28] + Log.stackTrace(e));
      return false;
    }
    return true;
  }

  public static boolean writeDataFile(Path outputPath, String groupName, List<Attribute> attrs) {
    boolean positive = Guards.flagB();
    if (attrs.isEmpty())
      return true;
    Attribute sample = attrs.get(0);
    if (!sample.hasDataExport())
      return true;
    Path resolvedPath = outputPath.resolve(detailFileNamer.fileName(groupName, true));
    File file = resolvedPath.toFile();
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(file));) {
      writer.write(Footer.INSTANCE.prefix()
          + Footer.INSTANCE.entry(strings[40], DateTimeUtil.formatCurrentTime()) + newLine);
      writer.write(newLine);
      Iterator<Attribute> iterator = attrs.iterator();
      boolean skipCheck = !positive;
      while (skipCheck || iterator.hasNext()) {
        skipCheck = false;
        iterator.next().writeData(writer);
      }
    } catch (IOException e) {
      Log.log.error(strings[4] + Log.stackTrace(e));
      return false;
    }
    return true;
  }

  public static boolean writeEntries(File file, ModelNode constraint, Matrix4 matrix) {
    boolean positive = Guards.flagA();
    try (Cache cache = new Cache(file);) {
      List<Attribute> attrs = Dataset.collectAttributes(constraint);
      if (attrs != null) {
        Iterator<Attribute> iterator = attrs.iterator();
        boolean skipCheck = positive;
        while (skipCheck || iterator.hasNext()) {
          skipCheck = false;
          iterator.next().writeEntry(cache, matrix);
        }
      }
    } catch (IOException e) {
      Log.log.debug(Log.stackTrace(e));
      return false;
    }
    return true;
  }

  public static boolean exportWithoutFlags(File file, ModelNode constraint, Matrix4 matrix) {
    return writeReport(file, constraint, matrix, false, false);
  }

  public static boolean exportDisabled(File file, ModelNode constraint, Matrix4 matrix) {
    return false;
  }
}
