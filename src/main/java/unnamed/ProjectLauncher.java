package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

/**
 * The main class for launching a project.
 */
public class ProjectLauncher extends BaseLauncher
{
   public static final String OPTION_LANGUAGE;
   public static final String OPTION_OUTPUT;
   public static final String OPTION_CONFIG;
   public static final String OPTION_PROJECT;
   public static final String OPTION_MODE;
   public static final String OPTION_PATH;
   public static final String OPTION_FORMAT;
   public static final String OPTION_VERBOSE;
   public static final String OPTION_SCRIPT;
   public static final String OPTION_VALUE;
   public static final String OPTION_TARGET;
   public static final String OPTION_NAME;
   public static final String OPTION_LICENCE_KEY;
   private static String cacheSuffix;
   private static boolean duplicateSkipped;
   protected static LicenceManager licenceManager;
   private static ProjectLauncher instance;
   private static boolean forwardingEnabled;
   public static final FileFilter2 cacheNamer;
   protected static File cleanupFile;
   private static final String[] strings;

   static
   {
      // decode the string table, chunk by chunk, from two encoded blocks
      String[] table = new String[152];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0014';
      int pos = -1;
      int key = 107;
      boolean lastBlock = false;
      while (dataLength > 0)
      {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         for (int k = 0; k < chars.length; k++)
         {
            int mask;
            switch (k % 7)
            {
               case 0:
                  mask = 12;
                  break;
               case 1:
                  mask = 37;
                  break;
               case 2:
                  mask = 38;
                  break;
               case 3:
                  mask = 78;
                  break;
               case 4:
                  mask = 19;
                  break;
               case 5:
                  mask = 12;
                  break;
               default:
                  mask = 96;
                  break;
            }
            chars[k] = (char) (chars[k] ^ (key ^ mask));
         }
         table[count++] = new String(chars).intern();
         if ((pos += chunkLength) < dataLength)
         {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (lastBlock)
         {
            break;
         }
         data = "";
         dataLength = "".length();
         chunkLength = '\u0004';
         pos = -1;
         key = 5;
         lastBlock = true;
      }
      strings = table;
      OPTION_NAME = strings[149];
      OPTION_MODE = strings[51];
      OPTION_PATH = strings[28];
      OPTION_TARGET = strings[136];
      OPTION_LANGUAGE = strings[42];
      OPTION_OUTPUT = strings[92];
      OPTION_FORMAT = strings[106];
      OPTION_PROJECT = strings[12];
      OPTION_VERBOSE = strings[132];
      OPTION_SCRIPT = strings[43];
      OPTION_LICENCE_KEY = strings[89];
      OPTION_VALUE = strings[21];
      OPTION_CONFIG = strings[2];
      cacheSuffix = ResourceLocator.getBasePath();
      duplicateSkipped = false;
      cacheNamer = new ExtensionFilter(strings[36]);
   }

   /**
    * Returns the shared manager, creating it on first use.
    */
   protected static LicenceManager getLicenceManager()
   {
      if (licenceManager == null)
      {
         // lazy creation
         licenceManager = new LicenceManager();
      }
      return licenceManager;
   }

   protected ProjectLauncher()
   {
      instance = this;
   }

   /**
    * The runnable entry point for the program.
    *
    * @param args the arguments passed on the command line
    */
   public static void main(String[] args)
   {
      launch(new ProjectLauncher(), args);
   }

   @Override
   protected void handleResult(ExitCode exitCode)
   {
      switch (exitCode)
      {
         case SUCCESS:
            break;
         case USER_ABORT:
         case LICENCE_REJECTED:
         case NOTALLOAWED_BYADMIN:
            deleteCleanupFile();
         //$FALL-THROUGH$
         default:
            System.exit(exitCode.ordinal());
      }
   }

   /**
    * Creates the controller for the given command line.
    */
   @Override
   protected AppContext createController(String[] args)
   {
      if (CommandContext.isRequested(args))
      {
         return new CommandContext();
      }
      Supplier<? extends AppContext> constructor = AppContext::new;
      Supplier<? extends AppContext> factory = ContextFactory.factoryFor(args);
      if (factory != null)
      {
         constructor = factory;
      }
      return constructor.get();
   }

   /**
    * Launch project from the bootstrap. Parse command line.
    */
   @Override
   protected ExitCode run(DialogRegistry context, String[] args)
   {
      context.prepare();
      Path projectFile = null;
      if (NativeSupport.isNative())
      {
         try
         {
            Properties menuProperties = new Properties();
            menuProperties.load(getClass().getClassLoader().getResourceAsStream(strings[22]));
            Properties menuMessageProperties = new Properties();
            menuMessageProperties.load(DialogRegistry.class.getClassLoader().getResourceAsStream(strings[139]));
            Properties buildInfoProperties = new Properties();
            buildInfoProperties.load(getClass().getClassLoader().getResourceAsStream(strings[105]));
            BuildInfo.load(menuMessageProperties, menuProperties, buildInfoProperties);
         }
         catch (IOException e1)
         {
            Log.log.debug(Log.stackTrace(e1));
         }
      } else {
         try
         {
            URI uri = ProjectLauncher.class.getProtectionDomain().getCodeSource().getLocation()
               .toURI();
            System.out.println(strings[30] + uri);
            File file = Paths.get(uri).toFile();
            System.out.println(strings[141] + file + "");
            try (JarFile jar = new JarFile(file))
            {
               BuildInfo.load(jar.getManifest());
            }
            catch (IOException e)
            {
               Log.log.debug(Log.stackTrace(e));
            }
         }
         catch (URISyntaxException e1)
         {
            Log.log.debug(Log.stackTrace(e1));
         }
      }

      System.out.println(strings[117]
         + String.join(strings[13], args));
      if ((args != null) && (args.length > 0))
      {
         for (int i = 0; i < args.length; i++ )
         {
            String arg = args[i].toLowerCase();
            if (arg.equals(strings[109]))
            {
               System.out.println(strings[82]);
               projectFile = Paths.get(args[++i]).toAbsolutePath();
            }
            else if (arg.equals(strings[5]))
            {
               System.out.println(strings[33] + BuildInfo.getVersion() +
                  strings[11] + BuildInfo.getBuildDate());
               return ExitCode.SUCCESS;
            }
         }
      }
      System.out.println(strings[65]);
      Log.startTime = Log.now();
      try
      {
         return runProject(context, args, projectFile);
      }
      catch (Exception e)
      {
         if (Log.log != null)
         {
            Log.log.error(Log.stackTrace(e));
         }
         else
         {
            System.err.println(Log.stackTrace(e));
         }
         context.showError(
            new Localizer(strings[119], Log.stackTrace(e)),
            new Localizer(strings[41]),
               MessageType.ERROR,
            null);
         return ExitCode.FAILED;
      }
   }

   /**
    * Run the project from its file path from file-system.
    *
    * @param context main context
    * @param args arguments passed on the command line
    * @param path the project file given on the command line, or <code>null</code>
    */
   private ExitCode runProject(DialogRegistry context, String[] args, Path path)
   {
      Map<String, String> arguments = parseArgs(args);
      Preferences preferences = Preferences.getCurrent();
      Translator.init();
      if (!shouldForward(arguments))
      {
         Log.log.info(strings[59]);
         return ExitCode.SUCCESS;
      }
      initCleanupFile(preferences, context);
      LookAndFeelSetup.applyThemeByName(LookAndFeelSetup.getTheme());
      prepareProjectDir(path, preferences);
      preferences.putFile(preferences.getWorkDir(), strings[137]);
      if (NativeSupport.isNative())
      {
         preferences.putFile(preferences.getWorkDir(), strings[114]);
      }
      if (!checkProjectPath(context, preferences))
      {
         return ExitCode.NOTALLOAWED_BYADMIN;
      }
      if (!checkLocalFile(context, preferences))
      {
         return ExitCode.FAILED;
      }
      preferences.initialise();
      context.loadOptions();
      if (Converters.isEmpty(AppInfo.getLanguage()))
      {
         String defaultLanguage = Locale.getDefault().getLanguage();
         if (preferences.isLanguageUnset())
         {
            LanguageDialog languageDialog = new LanguageDialog(null, null, defaultLanguage);
            languageDialog.setVisible(true);
            if (languageDialog.accepted)
            {
               AppInfo.setLanguage(languageDialog.selectedLanguage);
            }
         }
         else
         {
            LanguageSelector languageSelector = new LanguageSelector();
            languageSelector.setLanguage(defaultLanguage);
            AppInfo.setLanguage(languageSelector.getSelected());
         }
      }
      Locale locale = new Locale(Preferences.getLanguage());
      Locale.setDefault(locale);
      Translator.setLocale(locale);
      LocaleBroadcaster.broadcast(locale);
      LocaleBroadcaster.broadcastLocale(locale);
      System.out.println(strings[0] + locale.getLanguage());
      String userName = preferences.getUserName();
      System.out.println(strings[80] + userName);
      System.out.println(strings[46] + preferences.getPlatform());
      String projectName = preferences.getProjectName();
      System.out.println(strings[54] + projectName);
      System.out.println(strings[121] + System.getenv(strings[10]));
      System.out.println(strings[55] + preferences.getProjectName());
      String identifier = preferences.getIdentifier();
      ProjectSession catalog = new ProjectSession(identifier, userName);
      attachSession(preferences, catalog);
      Licence licence = resolveLicence(preferences, arguments);
      if (licence == null || !licence.isValid())
      {
         return ExitCode.LICENCE_REJECTED;
      }
      Context process = context.showContext(arguments, preferences, catalog);
      if (process == null)
      {
         Log.log.warn(strings[71]);
         return finish(ExitCode.USER_ABORT, licence);
      }
      if (arguments.containsKey(strings[44]))
      {
         duplicateSkipped = Boolean.valueOf(arguments.get(strings[21]));
      }
      if (!(App.loadProject(process, preferences, catalog) instanceof WorkspaceFile project))
      {
         // no project
         Log.log.info(strings[77]);
         Log.log.error(strings[102]);
         context.showError(new Localizer(strings[93]),
            new Localizer(strings[69]),
               MessageType.ERROR,
            null);
         return finish(ExitCode.NO_PROJECT, licence);
      }
      SplashFrame splash = new SplashFrame((AppContext2) context, projectName, project);
      splash.setVisible(true);
      ConfigReader reader = project.getConfigReader();
      if (reader == null)
      {
         context.showError(new Localizer(strings[63]),
            new Localizer(strings[31]),
               MessageType.ERROR,
            ResourceLocator.getDefaultIcon());
         return finish(ExitCode.PROJECT_SECURITY, licence);
      }
      if (!reader.isValid(preferences.getIdentifier()))
      {
         context.showError(new Localizer(strings[52]),
               new Localizer(strings[94]),
               MessageType.ERROR,
            ResourceLocator.getLogoIcon());
         return finish(ExitCode.PROJECT_SECURITY, licence);
      }
      preferences.put(strings[84], reader);
      List<?> entries = reader.getEntries();
      preferences.put(strings[115], entries);
      preferences.put(strings[16], project.getSource());
      ProjectEntry entry = catalog.findItem(projectName, project);
      entry.setTimestamp(project.getTimestamp());
      entry.finish();
      project.getSpecialValue(entry.getValue());
      Level level = Level.INFO;
      String flag = arguments.getOrDefault(strings[78], strings[40]);
      if (flag.equals(strings[70]))
      {
         DialogRegistry.debugMode = true;
         level = Level.DEBUG;
      }
      DialogRegistry.setLogLevel(level);
      splash.setStatus("Writing the diagnostics");
      splash.setProgress(0.25);
      Path diagnosticsFile =
         Diagnostics.collectDiagnostics(catalog, preferences, project, level);
      Log.log.info(strings[18] + String.join(strings[120], args));
      Log.log.info(strings[97] + DialogRegistry.getLogLevel().toString());
      configureTelemetry(arguments);
      packageProject(preferences, catalog, project, diagnosticsFile);
      Path dir = preferences.getDataDir();
      catalog.saveXml(project, false, preferences.getProjectName(), dir);
      FileChooser.record(preferences.resolveOutput(project, false).toFile());
      exportProject(args, preferences, catalog, project);
      DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
      symbols.setDecimalSeparator('.');
      symbols.setGroupingSeparator(' ');
      if (Preferences.isDuplicate(preferences.locatePath(false)))
      {
         context.showError(new Localizer(strings[81]),
            new Localizer(strings[103]),
               MessageType.ERROR,
            ResourceLocator.getDefaultIcon());
         return finish(ExitCode.DUPLICATE_PROJECT, licence);
      }
      splash.setStatus("Checking the permissions");
      splash.setProgress(0.5);
      ExitCode result = checkPermissions(context, preferences, licence, project);
      if (result != ExitCode.SUCCESS)
      {
         return finish(result, licence);
      }
      Log.log.info(strings[128]);
      Log.timing(strings[14], Log.startTime);
      Log.startTime = Log.now();
      splash.setStatus("Opening the main window");
      splash.setProgress(0.75);
      result = context.execute(preferences, process, arguments);
      splash.dismiss();
      if (result == ExitCode.SUCCESS && context instanceof AppContext)
      {
         getLicenceManager().setHandle(((AppContext) context).getHandle());
         startFitSettings();
      }
      return result;
   }

   /**
    * The run's fit settings, which Data > Fit settings shows: a service of the run, saved on each change, loaded from
    * their files.
    */
   static void startFitSettings()
   {
      FeatureFlags fitSettings = new FeatureFlags(App.getInstance());
      App.getInstance().putService(FeatureFlags.class, fitSettings);
      fitSettings.keys().forEach(key -> fitSettings.addObserver(key,
         (changed, value) -> fitSettings.saveToFile(App.getInstance())));
      fitSettings.loadFromFile(App.getInstance());
   }

   private Licence resolveLicence(Preferences pref, Map<String, String> arguments)
   {
      Licence licence = null;
      String licenceKey = readLicenceFile(pref);
      if (!Converters.isEmpty(licenceKey))
      {
         licence = new Licence(pref, licenceKey);
         pref.setLicence(licence);
      }
      if (licence == null || !licence.isValid())
      {
         licenceKey = readFallbackLicence(pref, arguments);
         if (licenceKey != null)
         {
            return createLicenceFromKey(pref, licenceKey);
         }
         licence = loadDefaultLicence(pref);
      }
      return licence;
   }

   private String readLicenceFile(Preferences pref)
   {
      if (pref != null)
      {
         Path licenceFile = pref.getWorkDir().resolve(strings[85]);
         try
         {
            String licenceKey = Files2.readFile(licenceFile);
            Log.log.info(strings[29]);
            return licenceKey;
         }
         catch (IOException e)
         {
            Log.log.debug(e.getMessage());
            return null;
         }
      }
      return null;
   }

   private ExitCode finish(ExitCode result, Licence licence)
   {
      if (licence != null)
      {
         licence.release();
      }
      return result;
   }

   private String readFallbackLicence(Preferences pref, Map<String, String> arguments)
   {
      if (arguments.containsKey(strings[89]))
      {
         return arguments.get(strings[89]);
      }
      else
      {
         Path licenceFile = pref.getWorkDir().resolve(strings[9]);
         try
         {
            String licenceKey = Files2.readFile(licenceFile);
            Log.log.info(strings[19]);
            return licenceKey;
         }
         catch (IOException e)
         {
            Log.log.debug(e.getMessage());
         }
      }
      return null;
   }

   private void prepareProjectDir(@Nullable Path projectFile, @NotNull Preferences pref)
   {
      pref.setSourceClass(ProjectLauncher.class);
      if (projectFile != null)
      {
         pref.setInputDir(projectFile.getParent().toString());
      }
   }

   private boolean checkLocalFile(DialogRegistry dialogRegistry, Preferences pref)
   {
      String path = pref.getInstallDir() + cacheSuffix;
      File file = new File(path);
      boolean fileFound = file.exists();
      if (!fileFound)
      {
         System.err.println(strings[148] + path);
         String codeSource = System.getProperty(strings[133]).replace(strings[1], " ");
         if (codeSource.contains(cacheSuffix))
         {
            String basePath = codeSource.substring(0, codeSource.indexOf(cacheSuffix) - 1);
            path = basePath + "" + cacheSuffix;
            file = new File(path);
            fileFound = file.exists();
         }
      }
      if (!fileFound)
      {
         dialogRegistry.showMessage(
            new Localizer(strings[129], file.getAbsolutePath()),
            new Localizer(strings[103]),
            MessageType.ERROR,
            null);
         return false;
      }
      return true;
   }

   private void configureTelemetry(Map<String, String> arguments)
   {
      if (!arguments.getOrDefault(strings[118], strings[110])
         .equals(strings[40]))
      {
         imaging.ImagingSupport.getInstance().disable();
      }
   }

   private void packageProject(Preferences pref, ProjectSession catalog, WorkspaceFile project, Path diagnosticsFile)
   {
      pref.setSession(catalog);
      if (!pref.isArtifactSet())
      {
         pref.setArtifact(project);
      }
      pref.reset();
      pref.prepare();
      LookAndFeelSetup.applyTheme(pref.getThemeSetting());
      pref.setOutputPath(diagnosticsFile);
      pref.addArtifact(project);
      pref.commit();
   }

   /**
    * Continue checking application privileges.
    * 
    * @param register the application dialog register
    * @param pref user preferences
    * @param licence the resolved licence
    * @param project the opened project
    * 
    * @return the operation result
    */
   private ExitCode checkPermissions(DialogRegistry register, Preferences pref, Licence licence,
      WorkspaceFile project)
   {
      Log.log.info(strings[143]);
      if (Config.EVAL.isEnabled())
      {
         Config.EVAL.setEnabled(true);
      }
      if (!isLicenced(licence, project, pref))
      {
         register.showMessage(new Localizer(strings[50]),
            new Localizer(strings[56]),
            MessageType.ERROR, null);
         return ExitCode.LICENCE_REJECTED;
      }
      if (Config.SMART_ONLY.isEnabled())
      {
         register.showMessage(new Localizer(strings[86]),
            new Localizer(strings[3]),
            MessageType.ERROR, null);
         return ExitCode.LICENCE_REJECTED;
      }
      if (!Config.ProtectedProjectReading.isEnabled() &&
         project.isEditable())
      {
         register.showMessage(new Localizer(strings[134]),
            new Localizer(strings[24]),
            MessageType.ERROR, ResourceLocator.getLogoIcon());
         return ExitCode.LICENCE_REJECTED;
      }
      if (!Config.ProtectedProjectReading.isEnabled() &&
         project.isProtectedContent())
      {
         register.showMessage(new Localizer(strings[131]),
            new Localizer(strings[32]),
            MessageType.ERROR, ResourceLocator.getLogoIcon());
         return ExitCode.LICENCE_REJECTED;
      }
      if (!Config.MSCREATOR.isEnabled() && register.hasMsCreator())
      {
         register.showMessage(new Localizer(strings[83]),
            new Localizer(strings[39]),
            MessageType.ERROR, ResourceLocator.getLogoIcon());
         return ExitCode.LICENCE_REJECTED;
      }
      return ExitCode.SUCCESS;
   }

   protected boolean isLicenced(Licence licence, WorkspaceFile project, Preferences pref)
   {
      return licence.isLicensed();
   }

   protected Licence loadDefaultLicence(Preferences pref)
   {
      Licence licence = new Licence(pref, Product.MYSURVEYAPPLICATION);
      pref.setLicence(licence);
      licence.setPersist(false);
      if (!licence.checkLicense(pref))
      {
         return null;
      }
      if (!licence.isLicensed())
      {
         if (licence.getEngine() == LicenseEngine.CRYPTLEX)
         {
            LicenseDialog2.show(null, pref);
         }
         if (!licence.isLicensed())
         {
            return null;
         }
      }
      return licence;
   }

   private Licence createLicenceFromKey(Preferences pref, String licenceKey)
   {
      Licence licence = new Licence(pref, Product.MYSURVEYAPPLICATION, licenceKey);
      pref.setLicence(licence);
      return licence;
   }

   protected void attachSession(Preferences pref, ProjectSession catalog)
   {
      catalog.loadAll(pref);
   }

   private boolean checkProjectPath(DialogRegistry register, Preferences pref)
   {
      Path requiredPath = pref.getRequiredPath();
      if (Converters.isUnset(requiredPath))
      {
         return true;
      }
      if (requiredPath.toFile().exists())
      {
         Log.log.info(strings[140] + requiredPath);
         return true;
      }
      Log.log.info(strings[48] + requiredPath);
      register.showMessage(new Notice(pref.getErrorTitle()),
         new Notice(pref.getErrorMessage()),
         MessageType.WARNING,
         null);
      Log.log.info(strings[113]);
      return false;
   }

   /**
    * Writes a snapshot of the project file into the export folder.
    * @param args arguments given from the command line
    * @param pref the application preferences
    * @param catalog the item catalog to use
    * @param project the project to export
    */
   private void exportProject(String[] args, Preferences pref, ProjectSession catalog, WorkspaceFile project)
   {
      if (NativeSupport.isNative())
      {
         return;
      }
      if (duplicateSkipped)
      {
         Log.log.info(strings[130]);
         return;
      }
      if (!pref.isSaveEnabled())
      {
         Log.log.info(strings[98]);
         return;
      }
      String exportFile = (pref.getFileName());
      Path snapshotFile = Paths.get(pref.getInstallDir(), exportFile);
      try
      {
         String eredFile = strings[151] + project.getBaseName() + strings[150];
         Path exportPath = Paths.get(System.getProperty(strings[138]), strings[95]);
         Path projectPath = null;
         boolean projectFolderExists = false;
         try
         {
            projectPath = Paths.get(pref.getOutputFolder(project));
         }
         catch (Exception e)
         {
            Log.log.error(strings[108] + pref.getOutputFolder(project));
         }
         if (!Converters.isUnset(projectPath))
         {
            projectFolderExists = true;
            if (!projectPath.toFile().exists())
            {
               projectFolderExists = projectPath.toFile().mkdirs();
            }
         }
         if (!projectFolderExists)
         {
            Log.log.error(strings[145] + projectPath +
               strings[142]);
            projectPath = exportPath;
         }
         for (int i = 0; i < args.length; i++ )
         {
            if (strings[62].equals(args[i]))
            {
               if (i < (args.length - 1))
               {
                  snapshotFile = Paths.get(args[++i]);
               }
            }
         }
         Log.log.info(strings[123] + snapshotFile + strings[100] +
            projectPath);
         Path eredPath = projectPath.resolve(eredFile);
         Snapshot snapshot = Snapshot.create(snapshotFile.toFile());
         snapshot.setSourceDir(snapshotFile.getParent());
         snapshot.setAttribute(strings[68], project.getTimestamp()
            .toString());
         snapshot.setTarget(snapshotFile);
         Snapshot old = Snapshot.read(eredPath);
         Log.log.info(strings[7] +
            snapshotFile + strings[17] + eredPath);
         if (old != null)
         {
            Log.log.info(strings[38] + old.getCount() +
               strings[67] +
               old.getSize());
         }
         if (!snapshot.write(eredPath))
         {
            Log.log.error(strings[23]);
            return;
         }
         Log.log.info(strings[76]);
      }
      catch (IOException e)
      {
         Log.log.error(strings[127]);
         Log.log.error(Log.stackTrace(e));
      }
   }

   /**
    * Unique cache file for the running JVM, used for signalling to other JVMs through the
    * file-system.
    * 
    * @param dir the file directory
    * @return the cache file of the running process
    */
   public static File toCacheFile(Path dir)
   {
      return dir.resolve(ProcessUtils.getProcessId() + cacheNamer.getExtension()).toFile();
   }

   /**
    * Removes the cache files of processes that are no longer running.
    * 
    * @param dir the directory to search
    * @return <code>true</code> if invalid files were found, <code>false</code> when none
    *         were found, the folder is missing or unreadable, or on a native build.
    */
   public static boolean removeInvalidFiles(Path dir)
   {
      if (Converters.isUnset(dir) || !dir.toFile().exists())
      {
         Log.log.warn(strings[58]);
         return false;
      }
      File[] cacheFiles = dir.toFile()
         .listFiles((f, name) -> (name.toLowerCase().endsWith(cacheNamer.getExtension())));
      if (cacheFiles == null)
      {
         Log.log.warn(strings[124]);
         return false;
      }
      boolean deleted = false;
      for (File file : cacheFiles)
      {
         if (!ProcessUtils.isProcessRunning(FilenameUtils.getBaseName(file.getName())))
         {
            Log.log.warn(strings[73] + file);
            if (!file.delete())
            {
               Log.log.error(strings[45] + file);
            }
            deleted = true;
         }
      }
      if (NativeSupport.isNative() && deleted)
      {
         Log.log.error(strings[37]);
         return false;
      }
      return deleted;
   }

   /**
    * Identify and remove zombie files, then create the file of the running
    * process, which is removed again when the application finalises.
    * @param pref user preferences
    * @param dialogRegistry the main dialog registry
    * @return <code>true</code> operation was successful
    */
   private static boolean initCleanupFile(Preferences pref, DialogRegistry dialogRegistry)
   {
      Path dataDir = pref.getDataDir();
      if (removeInvalidFiles(dataDir) && !Config.SafeMode.isEnabled())
      {
         if (dialogRegistry.confirm(new Localizer(strings[61]),
            new Localizer(strings[91]),
            MessageType.QUESTION))
         {
            Config.SafeMode.setEnabled(true);
         }
      }
      cleanupFile = toCacheFile(dataDir);
      Log.log.debug(strings[57] + cleanupFile);
      if (!Files2.ensureDirectory(cleanupFile))
      {
         Log.log.error(strings[25]);
         return false;
      }
      DialogRegistry.register(event ->
      {
         deleteCleanupFile();
      }, new SceneTask(strings[146]));
      return true;
   }

   /**
    * Delete local file for the running JVM.
    * 
    * @return <code>true</code> if the file does not exist or was deleted
    */
   public static boolean deleteCleanupFile()
   {
      Log.log.info(strings[96] + cleanupFile);
      if (cleanupFile == null)
      {
         return false;
      }
      if (!cleanupFile.exists())
      {
         return true;
      }
      return cleanupFile.delete();
   }

   /**
    * Check whether this instance should run or the project can be forwarded to the currently running instance.
    * @param arguments arguments passed by the command line
    * @return <code>true</code> if the application should proceed to project load
    */
   protected boolean shouldForward(Map<String, String> arguments)
   {
      if (forwardingEnabled)
      {
         return forwardToRunningInstance(arguments);
      }
      return true;
   }

   private boolean forwardToRunningInstance(Map<String, String> arguments)
   {
      try
      {
         if (getLicenceManager().isRunning())
         {
            System.out.println(strings[112]);
            if (getLicenceManager().call(arguments))
            {
               return false;
            }
            while (true)
            {
               Thread.sleep(500);
               if (!getLicenceManager().isRunning())
               {
                  break;
               }
            }
         }
         else
         {
            System.out.println(strings[104]);
         }
      }
      catch (RemoteException e)
      {
         return true;
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
         Log.log.error(strings[8]);
         return false;
      }
      return true;
   }

   private static Map<String, String> parseArgs(String[] args)
   {
      Map<String, String> arguments = new HashMap<>();
      if (!Converters.isEmpty(args))
      {
         if (args.length == 1)
         {
            if (Paths.get(args[0]).toFile().exists())
            {
               // could be a file!
               arguments.put(strings[35], args[0]);
               return arguments;
            }
         }
         return parseOptions(args);
      }
      return arguments;
   }

   /**
    * Parse options given from the command line.
    * @param args passed command line arguments
    * @return the map of arguments with corresponding value
    */
   private static Map<String, String> parseOptions(String[] args)
   {
      Map<String, String> arguments = new HashMap<>();
      for (int i = 0; i < args.length; i++ )
      {
         String arg = args[i].toLowerCase();
         if (arg.equals(strings[42]) || arg.equals(strings[87]) || arg.equals(strings[147])
            || arg.equals(strings[144]) || arg.equals(strings[49]))
         {
            if (i < (args.length - 1))
            {
               String language = args[++i];
               arguments.put(strings[42], language);
               arguments.put(strings[21], strings[66]);
            }
         }
         else if (arg.equals(strings[60]))
         {
            arguments.put(strings[21], strings[66]);
         }
         else if (arg.equals(strings[107]) || arg.equals(strings[27]) || arg.equals(strings[20])
            || arg.equals(strings[116]) || arg.equals(strings[122]))
         {
            if (i < (args.length - 1))
            {
               arguments.put(strings[125], args[++i]);
            }
         }
         else if (arg.equals(strings[75]))
         {
            if (i < (args.length - 1))
            {
               arguments.put(strings[47], args[++i]);
            }
         }
         else if (arg.equals(strings[99]))
         {
            forwardingEnabled = true;
         }
         else if (arg.equals(strings[34]))
         {
            Config.POCFeatures.setEnabled(true);
         }
         else if (arg.equals(strings[53]))
         {
            Config.SafeMode.setEnabled(true);
         }
         else if (arg.equals(strings[135]))
         {
            FeatureFlags.setSuppressed(false);
         }
         else if (arg.equals(strings[26]))
         {
            try
            {
               if (i < (args.length - 2))
               {
                  double minLat = Converters.parseDouble(args[++i].replace("", ""));
                  double maxLat = Converters.parseDouble(args[++i].replace("", ""));
                  arguments.put(strings[4], String.format(strings[72],
                     Converters.round(minLat, 5),
                     Converters.round(maxLat, 5)));
               }
            }
            catch (Throwable e)
            {
               System.err.print(Log.stackTrace(e));
               System.err.println();
            }
         }
         else if (arg.equals(strings[90]))
         {
            arguments.put(strings[132], strings[66]);
         }
         else if (arg.equals(strings[101]))
         {
            arguments.put(strings[136], strings[66]);
         }
         else if (arg.equals(strings[64]))
         {
            try
            {
               if (i < (args.length - 3))
               {
                  double minLongitude = Converters.parseDouble(args[++i].replace("", ""));
                  double maxLongitude = Converters.parseDouble(args[++i].replace("", ""));
                  double meanLongitude =
                     Converters.parseDouble(args[++i].replace("", ""));
                  arguments.put(strings[15], String.format(strings[126],
                     Converters.round(minLongitude, 5),
                     Converters.round(maxLongitude, 5),
                     Converters.round(meanLongitude, 5)));
               }
            }
            catch (Throwable e)
            {
               System.err.print(Log.stackTrace(e));
               System.err.println();
            }
         }
         else if (arg.equals(strings[74]) || arg.equals(strings[79]) || arg.equals(strings[88]))
         {
            arguments.put(strings[149], strings[66]);
         }
         else if (arg.equals(strings[89]) || arg.equals(strings[6]))
         {
            if (i < (args.length - 1))
            {
               arguments.put(strings[89], args[++i]);
            }
            else
            {
               arguments.put(strings[89], "");
            }
         }
      }
      return arguments;
   }

   public static void notifyStarted(AppContext application)
   {
      instance.onStarted(application);
   }

   protected void onStarted(AppContext application)
   {
   }

   /**
    * Stops the shared manager and notifies the launcher instance.
    */
   public static void shutdown()
   {
      getLicenceManager().stop();
      if (instance != null)
      {
         instance.onShutdown();
      }
   }

   protected void onShutdown()
   {
   }
}
