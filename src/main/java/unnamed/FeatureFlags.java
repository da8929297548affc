package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

public class FeatureFlags implements Configurable {

    private ConfigMap config = new ConfigMap();
    
    private boolean loadedFromFile = false;
	private boolean pendingSave = false;

    public static final String fileName;
    public static final boolean verbose                 = false;

    public static final double degreesToRadians     = 0.017453292519943295;
    public static final double cosOneDegree         = Math.cos(degreesToRadians);
    public static double minDelta                   = 0.005;
    public static double maxDelta                   = 0.15;
    public static double ratioLimit                 = 0.2;
    public static int maxIterations                 = 20;
    public static double convergenceEpsilon             = 1.0e-4;
    public static double radiusStep         = 0.5;    
    public static final double scaleFactor  = 10.0;   
    public static final double smallStep    = 0.02;    
    public static double cylRadiusMax       = 2.0;
    public static double cylRadiusMin       = 0.02;
    public static boolean cylRadiusConstraint       = true;
    public static double sphereRadiusMax    = 2.0;
    public static double sphereRadiusMin    = 0.02;
    public static boolean sphereRadiusConstraint    = true;
    public static boolean acceptFitDist             = false;

    public static int rayCount                      = 5;
    public static double searchHalfThick            = 0.2;
    public static int lowQualityPrecision           = 30;
    public static int highQualityPrecision          = 30;
    public static double axisRatioTolerance         = 1.15;
    public static double deltaRadiusRatioTolerance  = 2.0;
    public static double planeTolerance             = 0.003; 

    public static double searchVolSize              = 0.1;
    public static int gridSize                      = 500;
    public static double searchThickness            = 0.005;
    public static int sampleLimit                   = 5000;
    public static int sampleCount                   = 1000;
    public static double radiusSampleStep           = 0.01;
    public static int sampleStepCount               = 5;
    public static double tolerancePlane             = 0.1;

    public static double searchRange        = radiusSampleStep * sampleStepCount;
    public static double searchThicknessSq  = searchThickness * searchThickness;       // 搜索厚度平方

    public static double minRadiusStep      = 0.001;

    public static double angleTolerance     = 0.04;
    public static double maxAxisRatio       = 0.4;
    
    public static int minPoints             = 20;
    public static short textureScale        = 2;
    public static int maxEvaluations        = 100000;
    public static double textureWeight      = 0.1;
    public static int layerCount            = 3;
    public static int maxSteps              = 10000000;
    public static int subdivisions          = 2;

    public static double cylRadiusStep      = 0.005;
    public static double sphereRadiusStep   = 0.001;

    public static int textureSize       = 4096;
    public static double textureRatio   = 0.2;
    public static int segmentCount      = 10;
    public static double angleStep      = 0.17453292519943295;   // 10°
    public static double cosAngleStep   = Math.cos(angleStep);      // 余弦值
    public static double planeRatio     = 2;
    public static double planeOffset    = 0.1;
    public static double planeAngle     = 0.5235987755982988;       // 30°
    
    public static double cosPlaneAngle  = Math.cos(planeAngle);  // 平面余弦值
    public static double epsilon        = 1.0e-10;
    public static float floatEpsilon    = 1.0e-5f;
    public static double planeDistance  = 0.05;
    public static double axisAngle      = 0.002617993877991494;       // 0.15°
    public static double cosAxisAngle   = Math.cos(axisAngle);  // 轴角度余弦
    public static double axisTolerance  = 0.001;
    
    public static double maxDistance    = 1.0e10;
    public static double microEpsilon   = 1.0e-6;
    public static double minTolerance   = 0.001;
    public static double minToleranceSq = minTolerance * minTolerance;  // 容差平方
    public static int maxFitIterations  = 100;
    public static int fitIterations     = 50;
    
    public static double sphereRatio    = 0.15 ;
    public static double cylinderRatio  = 0.3 ;
    private static double coneAngle       = 0.08726646259971647; // 5°
    public static double cosConeAngle     = Math.cos(coneAngle);    // 圆锥余弦值

    protected final ObserverHub observers = new ObserverHub();

    @Override
    public String getTitle() {
        return strings[142];
    }

    public FeatureFlags(App app) {
        initialize(app);
    }

    public void initialize(App app) { 
        
        config.put(strings[20], "");
        config.put(strings[44], minDelta);
        config.put(strings[67], maxDelta);
        config.put(strings[109], ratioLimit);
        config.put(strings[58], maxIterations);
		config.put(strings[16], convergenceEpsilon);		
        config.put(strings[91], radiusStep);

        config.put(strings[41], cylRadiusMax);
        config.put(strings[131], cylRadiusMin);
        config.put(strings[28], sphereRadiusMax);			
        config.put(strings[46], sphereRadiusMin);			
        config.put(strings[102], sphereRadiusConstraint ? 1 : 0);	
        config.put(strings[132], cylRadiusConstraint ? 1 : 0);
        
        config.put(strings[141], rayCount);	
        config.put(strings[11], searchHalfThick);
        config.put(strings[96], lowQualityPrecision);
        config.put(strings[21], highQualityPrecision);
        config.put(strings[118], axisRatioTolerance);
        config.put(strings[24], deltaRadiusRatioTolerance);
        
        config.put(strings[50], planeTolerance);
        config.put(strings[52], searchVolSize);
        config.put(strings[27], gridSize);
        config.put(strings[128], searchThickness);
        config.put(strings[64], sampleLimit);
        config.put(strings[94], sampleCount);
        config.put(strings[137], radiusSampleStep);
        config.put(strings[119], sampleStepCount);
        config.put(strings[75], tolerancePlane);
        
        config.put(strings[150], minRadiusStep);
        config.put(strings[59], angleTolerance);
        config.put(strings[122], maxAxisRatio);
        config.put(strings[139], minPoints);
        config.put(strings[117], textureScale);
        config.put(strings[35], maxEvaluations);
        config.put(strings[68], textureWeight);
        config.put(strings[65], layerCount);
        
        config.put(strings[149], maxSteps);
        config.put(strings[55], subdivisions);
        config.put(strings[4], cylRadiusStep);
        config.put(strings[145], sphereRadiusStep);
        config.put(strings[73], textureSize);
        config.put(strings[18], textureRatio);
        config.put(strings[114], segmentCount);
        config.put(strings[8], planeRatio);
        
        config.put(strings[53], planeOffset);
        config.put(strings[108], epsilon);
        config.put(strings[13], planeDistance);
        config.put(strings[88], axisAngle);
        config.put(strings[140], axisTolerance);
        config.put(strings[78], microEpsilon);
        config.put(strings[99], minTolerance);
        config.put(strings[98], maxFitIterations);
        
        config.put(strings[76], fitIterations);
        config.put(strings[54], sphereRatio);
        config.put(strings[129], cylinderRatio);
        config.put(strings[89], coneAngle);       
        config.put(strings[135], planeAngle); 
    }	
    
    public void loadFromFile(App app) {       
        String line = null;
        int lineNumber = 0;
        Path path = AppContext.get().getDataPath().resolve(fileName);       
        try {
        File file = null;
        loadedFromFile = false;                

        file = path.toFile();
        if (file.exists()) {
            loadedFromFile = true;
            if(Log.log != null){
                Log.log.info(strings[82] + path);
            } else {
                System.out.println(strings[15] + path);
            }
            readFileContent(file);            
        } else {
            if(Log.log != null){
                Log.log.error(strings[79] + path);
            } else {
                System.out.println(strings[77] + path);
            }
        }
        
        Document document = AppContext.get().getDocument();
        path = document.getFolder()
        .resolve(Paths.get(document.getName(),fileName));
        Log.log.info(strings[146] + path);
        file = path.toFile();
        if (file.exists()) {
            loadedFromFile = true;
            if (Log.log != null) {
                Log.log.info(strings[95] + path);
            } else {
                System.out.println(strings[133] + path);
            }
            readFileContent(file);
        } else {
            if (Log.log != null) {
                Log.log.warn(strings[49] + path);
            } else {
                System.out.println(strings[113] + path);
            }
        }

        path = AppContext.get().getConfigPath().resolve(fileName);
        Log.log.info(strings[80] + path);
        file = path.toFile();
        if (file.exists()) {
            loadedFromFile = true;
            if (Log.log != null) {
                Log.log.info(strings[32] + path);
            } else {
                System.out.println(strings[42] + path);
            }
            readFileContent(file);
        } else {
            if (Log.log != null) {
                Log.log.warn(strings[9] + path);
            } else {
                System.out.println(strings[69] + path);
            }
        }

        if (config.containsKey(strings[5])) {
            minDelta = Double.parseDouble((String) config.get(strings[5]));
        }           

        if (config.containsKey(strings[92])) {
            maxDelta = Double.parseDouble((String) config.get(strings[92]));
        }
        if (config.containsKey(strings[151])) {
            ratioLimit = Double.parseDouble((String) config.get(strings[151]));
        }
        if (config.containsKey(strings[93])) {
            maxIterations = Integer.parseInt((String) config.get(strings[93]));
        }
        if (config.containsKey(strings[7])) {
            convergenceEpsilon = Double.parseDouble((String) config.get(strings[7]));
        }
        if (config.containsKey(strings[56])) {
            radiusStep = Double.parseDouble((String) config.get(strings[56]));
        }
        if (config.containsKey(strings[40])) {
            cylRadiusMax = Double.parseDouble((String) config.get(strings[40]));
        }
        if (config.containsKey(strings[30])) {
            cylRadiusMin = Double.parseDouble((String) config.get(strings[30]));
        }
        if (config.containsKey(strings[101])) {
            sphereRadiusMax = Double.parseDouble((String) config.get(strings[101]));
        }
        if (config.containsKey(strings[34])) {
            sphereRadiusMin = Double.parseDouble((String) config.get(strings[34]));
        }
        if (config.containsKey(strings[25])) {
           sphereRadiusConstraint = "".equals(config.get(strings[25]));
        }
        if (config.containsKey(strings[148])) {
           cylRadiusConstraint = "".equals(config.get(strings[148]));
        }                           
    
        if (config.containsKey(strings[85])) {
            rayCount = Integer.parseInt((String) config.get(strings[85]));
        }
        if (config.containsKey(strings[17])) {
            searchHalfThick = Double.parseDouble((String) config.get(strings[17]));
        }
        if (config.containsKey(strings[136])) {
            lowQualityPrecision = Integer.parseInt((String) config.get(strings[136]));
        }
        if (config.containsKey(strings[70])) {
            highQualityPrecision = Integer.parseInt((String) config.get(strings[70]));
        }
        if (config.containsKey(strings[29])) {
            axisRatioTolerance = Double.parseDouble((String) config.get(strings[29]));
        }
        if (config.containsKey(strings[125])) {
            deltaRadiusRatioTolerance = Double.parseDouble((String) config.get(strings[125]));
        }
        if (config.containsKey(strings[138])) {
            planeTolerance = Double.parseDouble((String) config.get(strings[138]));
        }
        if (config.containsKey(strings[10])) {
            searchVolSize = Double.parseDouble((String) config.get(strings[10]));
        }
        if (config.containsKey(strings[43])) {
            gridSize = Integer.parseInt((String) config.get(strings[43]));
        }
        if (config.containsKey(strings[147])) {
            searchThickness = Double.parseDouble((String) config.get(strings[147]));
        }
        if (config.containsKey(strings[6])) {
            sampleLimit = Integer.parseInt((String) config.get(strings[6]));
        }
        if (config.containsKey(strings[107])) {
            sampleCount = Integer.parseInt((String) config.get(strings[107]));
        }
        if (config.containsKey(strings[123])) {
            radiusSampleStep = Double.parseDouble((String) config.get(strings[123]));
        }
        if (config.containsKey(strings[111])) {
            sampleStepCount = Integer.parseInt((String) config.get(strings[111]));
        }
        if (config.containsKey(strings[86])) {
            tolerancePlane = Float.parseFloat((String) config.get(strings[86]));
        }
        if (config.containsKey(strings[74])) {
            minRadiusStep = Double.parseDouble((String) config.get(strings[74]));
        }
        if (config.containsKey(strings[39])) {
            angleTolerance = Double.parseDouble((String) config.get(strings[39]));
        }
        if (config.containsKey(strings[23])) {
            maxAxisRatio = Double.parseDouble((String) config.get(strings[23]));
        }
        if (config.containsKey(strings[51])) {
            minPoints = Integer.parseInt((String) config.get(strings[51]));
        }
        if (config.containsKey(strings[66])) {
            textureScale = Short.parseShort((String) config.get(strings[66]));
        }
        if (config.containsKey(strings[126])) {
            maxEvaluations = Integer.parseInt((String) config.get(strings[126]));
        }
        if (config.containsKey(strings[1])) {
            textureWeight = Double.parseDouble((String) config.get(strings[1]));
        }
        if (config.containsKey(strings[72])) {
            layerCount = Integer.parseInt((String) config.get(strings[72]));
        }
        if (config.containsKey(strings[81])) {
            maxSteps = Integer.parseInt((String) config.get(strings[81]));
        }
        if (config.containsKey(strings[22])) {
            subdivisions = Integer.parseInt((String) config.get(strings[22]));
        }
        if (config.containsKey(strings[47])) {
            cylRadiusStep = Double.parseDouble((String) config.get(strings[47]));
        }
        if (config.containsKey(strings[115])) {
            sphereRadiusStep = Double.parseDouble((String) config.get(strings[115]));
        }
        if (config.containsKey(strings[3])) {
            textureSize = Integer.parseInt((String) config.get(strings[3]));
        }
        if (config.containsKey(strings[112])) {
            textureRatio = Double.parseDouble((String) config.get(strings[112]));
        }
        if (config.containsKey(strings[127])) {
            segmentCount = Integer.parseInt((String) config.get(strings[127]));
        }
        if (config.containsKey(strings[37])) {
            planeRatio = Double.parseDouble((String) config.get(strings[37]));
        }
        if (config.containsKey(strings[104])) {
            planeOffset = Double.parseDouble((String) config.get(strings[104]));
        }
        if (config.containsKey(strings[45])) {
            planeAngle = Double.parseDouble((String) config.get(strings[45])) * Math.PI / 180;
        }
        if (config.containsKey(strings[36])) {
            epsilon = Double.parseDouble((String) config.get(strings[36]));
        }
        if (config.containsKey(strings[33])) {
            planeDistance = Double.parseDouble((String) config.get(strings[33]));
        }
        if (config.containsKey(strings[57])) {
            axisAngle = Double.parseDouble((String) config.get(strings[57])) * Math.PI / 180;
        }
        if (config.containsKey(strings[0])) {
            axisTolerance = Double.parseDouble((String) config.get(strings[0]));
        }
        if (config.containsKey(strings[121])) {
            microEpsilon = Double.parseDouble((String) config.get(strings[121]));
        }
        if (config.containsKey(strings[84])) {
            minTolerance = Double.parseDouble((String) config.get(strings[84]));
        }
        if (config.containsKey(strings[87])) {
            maxFitIterations = Integer.parseInt((String) config.get(strings[87]));
        }
        if (config.containsKey(strings[105])) {
            fitIterations = Integer.parseInt((String) config.get(strings[105]));
        }
        if (config.containsKey(strings[12])) {
            sphereRatio = Double.parseDouble((String) config.get(strings[12]));
        }
        if (config.containsKey(strings[124])) {
            cylinderRatio = Double.parseDouble((String) config.get(strings[124]));
        }
        if (config.containsKey(strings[90])) {
            coneAngle = Double.parseDouble((String) config.get(strings[90])) * Math.PI / 180;
        }

        updateDerived();

        } catch (Exception e) {  

            String msg = Messages.get(strings[134], new Object[0]) +  path + "\n" +
                strings[61] + lineNumber + strings[130] + line + "";
            String title = Messages.get(strings[103], new Object[0]);

            JFrame frame = null;
            if (App.getWindow() != null) {
                frame = App.getWindow().getFrame();
            }
        
                JOptionPane.showMessageDialog(frame, msg,
                        title, JOptionPane.ERROR_MESSAGE);
        
                if (Log.log != null) {
                    Log.log.error(strings[71] + path + strings[116] + lineNumber + strings[2] + line + "");
                    Log.log.error(Log.stackTrace(e));
                }
        
        }

        Log.log.info(strings[110]);
        Log.log.info(strings[62]);
        for (Object key : config.keys()) {
            Log.log.info(String.format(strings[60], key, config.get(key)));
        }    
    }
    
    private String readFileContent(File file) {
        return FileUtils2.readFile(file, config);
    }

    public void saveToFile(App app) {
        Path filepath = AppContext.get().getConfigPath().resolve(strings[63]);
        
        try (FileWriter writer = new FileWriter(filepath.toFile());
             PrintWriter out = new PrintWriter(writer)) {

            String item = strings[48];
            out.println(strings[5]  + item +" "+ minDelta);
            out.println(strings[92] + item +" "+ maxDelta);
            out.println(strings[151] + item +" "+ ratioLimit);
            out.println(strings[93] + item +" "+ maxIterations);
            out.println(strings[7]  + item +" "+ convergenceEpsilon);
            out.println(strings[56] + item +" "+ radiusStep);
            out.println(strings[40] + item +" "+ cylRadiusMax);               
            out.println(strings[30] + item +" "+ cylRadiusMin);
            out.println(strings[101] + item + " " + sphereRadiusMax);
            out.println(strings[34] + item + " " + sphereRadiusMin);
            out.println(strings[25] + item + " " + (sphereRadiusConstraint ? 1 : 0));
            out.println(strings[148] + item + " " + (cylRadiusConstraint ? 1 : 0));
            out.println(strings[85] + item + " " + rayCount);
            out.println(strings[17] + item + " " + searchHalfThick);
            out.println(strings[136] + item + " " + lowQualityPrecision);
            out.println(strings[70] + item + " " + highQualityPrecision);
            out.println(strings[29] + item + " " + axisRatioTolerance);
            out.println(strings[125] + item + " " + deltaRadiusRatioTolerance);
            out.println(strings[138] + item + " " + planeTolerance);
            out.println(strings[10] + item + " " + searchVolSize);
            out.println(strings[43] + item + " " + gridSize);
            out.println(strings[147] + item + " " + searchThickness);
            out.println(strings[6] + item + " " + sampleLimit);
            out.println(strings[107] + item + " " + sampleCount);
            out.println(strings[123] + item + " " + radiusSampleStep);
            out.println(strings[111] + item + " " + sampleStepCount);
            out.println(strings[86] + item + " " + tolerancePlane);
            out.println(strings[74] + item + " " + minRadiusStep);
            out.println(strings[39] + item + " " + angleTolerance);
            out.println(strings[23] + item + " " + maxAxisRatio);
            out.println(strings[51] + item + " " + minPoints);
            out.println(strings[66] + item + " " + textureScale);
            out.println(strings[126] + item + " " + maxEvaluations);
            out.println(strings[1] + item + " " + textureWeight);
            out.println(strings[72] + item + " " + layerCount);
            out.println(strings[81] + item + " " + maxSteps);
            out.println(strings[22] + item + " " + subdivisions);
            out.println(strings[47] + item + " " + cylRadiusStep);
            out.println(strings[115] + item + " " + sphereRadiusStep);
            out.println(strings[3] + item + " " + textureSize);
            out.println(strings[112] + item + " " + textureRatio);
            out.println(strings[127] + item + " " + segmentCount);
            out.println(strings[37] + item + " " + planeRatio);
            out.println(strings[104] + item + " " + planeOffset);
            out.println(strings[45] + item + " " + planeAngle * 180 / Math.PI);
            out.println(strings[36] + item + " " + epsilon);
            out.println(strings[33] + item + " " + planeDistance);
            out.println(strings[57] + item + " " + axisAngle * 180 / Math.PI);
            out.println(strings[0] + item + " " + axisTolerance);
            out.println(strings[121] + item + " " + microEpsilon);
            out.println(strings[84] + item + " " + minTolerance);
            out.println(strings[87] + item + " " + maxFitIterations);
            out.println(strings[105] + item + " " + fitIterations);
            out.println(strings[12] + item + " " + sphereRatio);
            out.println(strings[124] + item + " " + cylinderRatio);
            out.println(strings[90] + item + " " + coneAngle * 180 / Math.PI);
            out.close();
            
        } catch (IOException e) {
            Log.log.error(strings[144] + Log.stackTrace(e));
        }
    }

    public static void updateDerived() {       
        searchRange = radiusSampleStep * sampleStepCount;
        searchThicknessSq = searchThickness * searchThickness;
        minToleranceSq = minTolerance * minTolerance;
        cosConeAngle = Math.cos(coneAngle);
        cosPlaneAngle = Math.cos(planeAngle);
        cosAxisAngle = Math.cos(axisAngle);
        cosAngleStep = Math.cos(angleStep);
    }

    @Override
    public FieldState getEnabledState(SettingsKey key, Object value) {
        SettingName name = key.as(SettingName.class);

        switch (name) {
            case SPHERE_RADIUS_ALLOWED_MAX:
            case SPHERE_RADIUS_ALLOWED_MIN:
                return sphereRadiusConstraint ? FieldState.ENABLED : FieldState.DISABLED;
            case CYL_RADIUS_ALLOWED_MAX:
            case CYL_RADIUS_ALLOWED_MIN:
                return cylRadiusConstraint ? FieldState.ENABLED : FieldState.DISABLED;
            default:
                return FieldState.ENABLED;
        }
    }

    @Override
    public Stream<SettingsKey> keys() {
        return Stream.of(SettingName.values());
    }

    @Override
    public Object getValue(SettingsKey key) {
        SettingName name = key.as(SettingName.class);
        if (name == null) {
            Log.log.error(key + strings[19]);
            return null;
        }

        PipeDiameterSetting setting = key.getInfo().getSetting();
        if (setting == null) {
            setting = PipeDiameterSetting.SCALAR_GENERIC;
        }
        ValueKind kind = setting.getValueKind();

        switch (name) {
            case RATIO_TOLERANCE_DELTA_RADIUS:
                return ratioLimit;
            case SEARCH_VOL_SIZE:
                return FeatureFlags.radiusStep;
            case ACCEPT_FIT_DIST:
                return new Quantity<>(kind, searchThickness);
            case CYL_RADIUS_ALLOWED_MAX:
                return new Quantity<>(kind, cylRadiusMax);
            case CYL_RADIUS_ALLOWED_MIN:
                return new Quantity<>(kind, cylRadiusMin);
            case CYL_ENABLE_RADIUS_CONSTRAINT:
                return cylRadiusConstraint;
            case SPHERE_RADIUS_ALLOWED_MAX:
                return new Quantity<>(kind, sphereRadiusMax);
            case SPHERE_RADIUS_ALLOWED_MIN:
                return new Quantity<>(kind, sphereRadiusMin);
            case SPHERE_ENABLE_RADIUS_CONSTRAINT:
                return sphereRadiusConstraint;
            case RATIO_TOLERANCE_AXIS:
                return searchVolSize;
            case SEARCH_HALF_THICK_DEFAULT:
                return new Quantity<>(kind, angleTolerance);
            case PRECISION_LOW_QUALITY:
                return cylRadiusStep;
            case PRECISION_HIGH_QUALITY:
                return sphereRadiusStep;
            case PLANE_WITH_TEXTURE_HQ:
                return acceptFitDist;
        }

        Logger logger = Log.log;
        logger.error(strings[120] + getClass().getSimpleName() + strings[31] + key + "");
        return null;
    }

    @Override
    public boolean setValue(SettingsKey key, Object value, boolean sync) {
        SettingName name = key.as(SettingName.class);
        if (name == null) {
            Log.log.error(key + strings[106]);
            return false;
        }

        PipeDiameterSetting setting = key.getInfo().getSetting();
        double dValue = 0.0;
        if (setting != null) {
            dValue = Quantity.toNumber(value, setting.getValueKind()).doubleValue();
        }
        Double boxedValue = dValue;

        if (boxedValue == null) {
            Log.log.error(strings[83]
                    + getClass().getSimpleName()
                    + strings[26] + key + "");
            return false;
        }

        switch (name) {
            case RATIO_TOLERANCE_DELTA_RADIUS:
                if (!(dValue > 0.0)) return true;
                if (!(dValue < 1.0)) return true;
                ratioLimit = dValue;
                updateDerived();
                return true;
            case SEARCH_VOL_SIZE:
                if (!(dValue > 0.0)) return true;
                FeatureFlags.radiusStep = dValue;
                updateDerived();
                return true;
            case ACCEPT_FIT_DIST:
                if (!(dValue > 0.0)) return true;
                searchThickness = dValue;
                updateDerived();
                return true;
            case CYL_RADIUS_ALLOWED_MAX:
                if (!(dValue > 0.0)) return true;
                if (!(dValue > cylRadiusMin)) return true;
                cylRadiusMax = dValue;
                updateDerived();
                return true;
            case CYL_RADIUS_ALLOWED_MIN:
                if (!(dValue > 0.0)) return true;
                if (!(dValue < cylRadiusMax)) return true;
                cylRadiusMin = dValue;
                updateDerived();
                return true;
            case CYL_ENABLE_RADIUS_CONSTRAINT:
                cylRadiusConstraint = (Boolean) value;
                updateDerived();
                notifyChanged(SettingName.CYL_RADIUS_ALLOWED_MAX, Double.valueOf(cylRadiusMax));
                notifyChanged(SettingName.CYL_RADIUS_ALLOWED_MIN, Double.valueOf(cylRadiusMin));
                return true;
            case SPHERE_RADIUS_ALLOWED_MAX:
                if (!(dValue > 0.0)) return true;
                if (!(dValue > sphereRadiusMin)) return true;
                sphereRadiusMax = dValue;
                updateDerived();
                return true;
            case SPHERE_RADIUS_ALLOWED_MIN:
                if (!(dValue > 0.0)) return true;
                if (!(dValue < sphereRadiusMax)) return true;
                sphereRadiusMin = dValue;
                updateDerived();
                return true;
            case SPHERE_ENABLE_RADIUS_CONSTRAINT:
                sphereRadiusConstraint = (Boolean) value;
                updateDerived();
                notifyChanged(SettingName.SPHERE_RADIUS_ALLOWED_MAX, Double.valueOf(sphereRadiusMax));
                notifyChanged(SettingName.SPHERE_RADIUS_ALLOWED_MIN, Double.valueOf(sphereRadiusMin));
                return true;
            case RATIO_TOLERANCE_AXIS:
                if (!(dValue > 0.0)) return true;
                searchVolSize = dValue;
                updateDerived();
                return true;
            case SEARCH_HALF_THICK_DEFAULT:
                if (!(dValue > 0.0)) return true;
                angleTolerance = dValue;
                updateDerived();
                return true;
            case PRECISION_LOW_QUALITY:
                if (!(dValue > 0.0)) return true;
                cylRadiusStep = dValue;
                updateDerived();
                return true;
            case PRECISION_HIGH_QUALITY:
                if (!(dValue > 0.0)) return true;
                sphereRadiusStep = dValue;
                updateDerived();
                return true;
            case PLANE_WITH_TEXTURE_HQ:
                FeatureFlags.acceptFitDist = (Boolean) value;
                updateDerived();
                return true;
        }

        Log.log.error(strings[38] + getClass().getSimpleName() + strings[31] + key + "");
        return false;
    }

    public static void registerModels() {
        modelRegistry.put(100001, ModelTypeOne.class);
        modelRegistry.put(100002, CircleFit.class);
        modelRegistry.put(100003, SphereFit.class);
        modelRegistry.put(100004, ModelTypeFour.class);
    }

    public static FitScore parseModel(String data) {
        String[] lines = data.split("\n");
        int version = parseVersion(lines);

        if (version == 0) {
            return null;
        }

        return createModel(version, lines);
    }

    private static int parseVersion(String[] lines) {
        if (lines == null) return 0;
        for (String line : lines) {
            String[] pair = line.split(strings[143]);
            if (pair[0].trim().toUpperCase().equals(strings[100])) {
                int version = 0;
                try {
                    version = Integer.parseInt(pair[1].trim());
                } catch (NumberFormatException e) {
                    Log.log.error(strings[97]);
                    Log.log.error(Log.stackTrace(e));
                }
                return version;
            }
        }
        return 0;
    }

    private static FitScore createModel(int version, String[] lines) {
        Class<? extends FitScore> modelClass = modelRegistry.get(version);
        if (modelClass == null) {
            return null;
        }

        FitScore model = null;
        try {
            model = modelClass.getDeclaredConstructor().newInstance();
            model.load(lines);
        } catch (NoSuchMethodException | SecurityException | InstantiationException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.log.debug(Log.stackTrace(e));
        }

        return model;
    }

    @Override
    public void addObserver(SettingsKey key, Observer obs) {
        observers.add(key, obs);
    }

    @Override
    public void removeObserver(SettingsKey key, Observer obs) {
        observers.remove(key, obs);
    }

    @Override
    public void notifyChanged(SettingsKey key, Object args) {
        observers.notify(key, args);
    }

    // 静态成员与标志
    private static final Map<Integer, Class<? extends FitScore>> modelRegistry = new HashMap<>();
    private static boolean suppressed = false;
    private static final String[] strings;

    // 解密字符串表：两段密文，第一段密钥 90，第二段密钥 44
    static {
        String[] tmp = new String[152];
        int idx = 0;
        String encoded = "";
        int len = encoded.length();
        char pad = '\u000f';

        FeatureFlags.setSuppressed(true);

        boolean secondPart = false;
        int i = -1;
        while (len > 0) {
            int key = secondPart ? 44 : 90;
            i++;
            char[] chars = encoded.substring(i, i + pad).toCharArray();

            int j = 0;
            do {
                int code;
                switch (j % 7) {
                    case 0: code = 'l'; break;
                    case 1: code = '='; break;
                    case 2: code = 0x2; break;
                    case 3: code = '!'; break;
                    case 4: code = '.'; break;
                    case 5: code = 'x'; break;
                    default: code = 26; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ code));
                j++;
            } while (j < chars.length);

            tmp[idx++] = new String(chars).intern();

            i += pad;
            if (i < len) {
                pad = encoded.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            len = encoded.length();
            pad = '\u0010';
            i = -1;
            secondPart = true;
        }

        strings = tmp;
        fileName = strings[14];
        registerModels();
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static void setSuppressed(boolean val) {
        suppressed = val;
    }

    public static boolean isActive() {
        return !FeatureFlags.isSuppressed();
    }
}
