package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

public class TreeMerger extends AbstractMerger {

   private BiConsumer<Long, Long> progressListener = ModelProvider.defaultListener;

   private long downloadedBytes, totalBytes;

   private static final String[] STRINGS;

   // Decodes the string table from its packed form; the length of each following entry
   // is stored in the character right after the previous one.
   static {
      String[] table = new String[36];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char partLength = '\u0002';
      int position = -1;
      int key = 126;
      boolean lastBlock = false;
      while (dataLength > 0) {
         position++;
         char[] chars = data.substring(position, position + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 67;
                  break;
               case 1:
                  mask = 20;
                  break;
               case 2:
                  mask = 95;
                  break;
               case 3:
                  mask = 84;
                  break;
               case 4:
                  mask = 64;
                  break;
               case 5:
                  mask = 76;
                  break;
               default:
                  mask = 57;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         table[count++] = new String(chars).intern();
         position += partLength;
         if (position < dataLength) {
            partLength = data.charAt(position);
            continue;
         }
         if (lastBlock)
            break;
         data = "";
         dataLength = "".length();
         partLength = '(';
         position = -1;
         key = 58;
         lastBlock = true;
      }
      STRINGS = table;
   }

   public TreeMerger(ExportOptions options) {
      super(options);
   }

   @Override
   public void setHandler(Handler handler) {
      this.handler = handler;
   }

   public static Dataset process(ExportOptions options) {
	   TreeMerger m = new TreeMerger(options);
      Dataset dataset = m.createResult();
      options.apply(m.getMode(), m.getLevel());
      return dataset;
   }

   @Override
   public Dataset createResult() {
      MergeJob job = loadAndMerge();
      if (job == null)
         return null;
      Session root = job.getRoot();
      if (root == null)
         return null;
      if (forceRoot)
         root.setRoot(true);
      if (MergeJob.debugEnabled) {
         Log.log.debug(STRINGS[2]);
         if (root.getChildren() != null) {
            boolean add = true;
            String prefix = null;
            for (Session am : root.getChildren()) {
               if (!am.getName().contains("")) {
                  add = false;
                  break;
               }
               String pr = am.getName().substring(0, am.getName().lastIndexOf(""));
               if (prefix == null) {
                  prefix = pr;
               } else if (!prefix.equalsIgnoreCase(pr)) {
                  add = false;
                  break;
               }
            }
            if (add && prefix != null) {
               root.setName(prefix);
               for (Session am : root.getChildren()) {
                  String an = am.getName();
                  am.setName(an.substring(prefix.length() + 1));
               }
            }
         }
      }
      ExportOptions options = getOptions();
      boolean applied = options.isPrimary(), exported = options.isSecondary();
      boolean disabled = options.isTertiary();
      Attachment attachment = options.getAttachment();
      Dataset dataset = createDataset(getOptions().getSource(), root, attachment, options.getSettings(), applied, exported, mode, job.attempts, disabled, options.getFlags());
      applyOptions(dataset, applied && exported);
      ModelProvider.load(dataset, getInputFile(), FormatType.RVM, applied, exported, true, options.getOutputMode(), options.getIndex(), attachment, null, options.getVersion(),
            disabled, null, true, null, null, options.getCount());
      return dataset;
   }

   private void applyOptions(Dataset dataset, boolean all) {
      applyToChildren(dataset, all);
      applyToEach(dataset, all);
   }

   private void applyToChildren(Dataset dataset, boolean select) {
      List<Dataset> dss = new ArrayList<>();
      dataset.visitDatasets(node -> collectAssemblies(node, dss));
      for (Dataset ds : dss) {
         if (ds.isLocked() || ds.isLeaf())
            continue;
         ds.setApplied(select);
      }
   }

   public boolean collectAssemblies(Dataset root, List<Dataset> tss) {
      Consumer<Node> visitor = (node) -> {
         ActionNode action = (ActionNode) node;
         if (action.getType() != ActionType.ASSEMBLY)
            return;
         tss.add(root);
         Log.log.debug(STRINGS[25] + root.getName());
      };
      ActionWalker walker = ActionWalker.instance();
      if (walker.depth() > 2)
         Log.log.debug(STRINGS[34] + root.getName());
      return walker.walk(visitor, root);
   }

   private void applyToEach(Dataset dataset, boolean all) {
      dataset.forEachChild((ds) -> applyOptions(ds, all));
   }

   public static boolean applyMetaImports(MetaSource dataset, boolean warn) {
      if (dataset == null)
         return false;
      Consumer<Node> visitor = (node) -> {
         ActionNode action = (ActionNode)node;
         if (action.getType() != ActionType.ADD_META_IMPORT)
            return;
         List<Argument> args = action.getArgs();
         if (args.size() < 2) {
            Log.log.error(STRINGS[1] + dataset.getName());
            return;
         }
         String main = args.get(0).getValue(), imp = args.get(1).getValue();
         dataset.addImport(main, imp, warn);
         Log.log.debug(String.format(STRINGS[11], main, imp));
      };
      ActionWalker walker = ActionWalker.instance();
      if (walker.depth() > 2)
         Log.log.debug(STRINGS[14] + dataset.getName());
      return walker.walk(visitor, dataset);
   }

   public MergeJob loadAndMerge() {
      MergeJob processor = createProcessor();
      if (processor == null)
         return null;
      Session root = processor.getRoot();
      if (root == null || Lists.isEmpty(root.getChildren()))
         return null;
      Session am = root.getChildren().get(0);
      File copy = getBackupFile();
      if (copy.exists()) {
         report(AuxComponent.infoCategory, Messages.get(STRINGS[26]) + copy.toString());
         if (ActionWalker.instance().lastError() != null) {
            report(AuxComponent.infoCategory, Messages.get(STRINGS[30]) + ActionWalker.instance().lastError());
         } else
            report(AuxComponent.infoCategory, Messages.get(STRINGS[29]));
         File function = getOptions().getFile();
         getOptions().setFile(copy);
         Importer loader = new Importer(getOptions());
         Result backupResult = loader.load();
         if (backupResult.getRoot() == null) {
            report(AuxComponent.infoCategory, Messages.get(STRINGS[13]));
            getOptions().setFile(function);
            runAndWait(processor);
            return processor;
         }
         SessionRoot origin = backupResult.getRoot();
         String action = am.getName();
         Session module = findNode(origin, node -> node != null && action.equals(node.getName()));
         if (module == null) {
            report(AuxComponent.infoCategory, Messages.get(STRINGS[28], action));
         } else
            mergeNode(am, module);
         getOptions().setFile(function);
      } else
         report(AuxComponent.infoCategory, Messages.get(STRINGS[18]));
      runAndWait(processor);
      return processor;
   }

   @Nullable
   public static Session findNode(Session root, Predicate<Session> pred) {
      Deque<Session> nodes = new ArrayDeque<>();
      nodes.add(root);
      while (!nodes.isEmpty()) {
         Session node = nodes.pollFirst();
         if (pred.test(node))
            return node;
         for (Session child : node.getChildren()) {
            nodes.addLast(child);
         }
      }
      return null;
   }

   public MergeJob createProcessor() {
      ExportOptions options = getOptions();
      preventNull(options);
      Context context = App.getContext(options.getAttachment(), Context.class);
      MergeJob processor = new MergeJob(getOptions().getSource(), context, options.getIndex(), true, true, mode);
      if (handler != null)
         processor.setHandler(handler);
      processor.appRegistry = DialogRegistry.getInstance();
      processor.setSettings(options.getConfig());
      processor.setListener(progressListener);
      try {
         processor.setFile(getInputFile());
      } catch (Exception e) {
         Log.log.error(STRINGS[23] + getInputFile());
         Log.log.error(Log.stackTrace(e));
         processor = null;
      }
      return processor;
   }

   private boolean runAndWait(MergeJob j) {
      ExecutorService thread = Executors.newSingleThreadExecutor();
      Future<Boolean> f = j.submit(j.getRoot(),thread);
      try {
         boolean done = f.get(10, TimeUnit.DAYS);
         storeResults(j);
         return done;
      } catch (InterruptedException e) {
         Log.log.error(Log.stackTrace(e));
         report(AuxComponent.errorCategory ,STRINGS[35]);
         Thread.currentThread().interrupt();
      } catch (ExecutionException | TimeoutException e) {
         Log.log.error(STRINGS[6] + options.getFile().getPath());
         Log.log.error(Log.stackTrace(e));
         report(AuxComponent.errorCategory ,STRINGS[33]);
      }
      return false;
   }

   private void storeResults(MergeJob processor) {
      resultRoot = processor.getMergedRoot();
      resultFile = processor.getMergedFile();
      finish();
   }

   public static List<Session> copyChildren(Session parent) {
      List<Session> tss = Lists.isEmpty(parent.getChildren()) ? new ArrayList<>() : new ArrayList<>(parent.getChildren());
      return tss;
   }

   public boolean mergeNode(@NotNull Session source, @NotNull Session paste) {
      if (!source.getName().equals(paste.getName())) {
         return false;
      }
      Log.log.debug(STRINGS[9] + source.getPath() + STRINGS[19] + paste.getPath());
      if (!source.getFlags().isValid())
         Log.log.debug(STRINGS[7] + source.getPath());
      source.setFlags(paste.getFlags());
      if (source.getChildren() != null && paste.getChildren() != null) {
         int childB = paste.getChildren() == null ? 0 : paste.getChildren().size();
         int childA = source.getChildren() == null ? 0 : source.getChildren().size();
         int pasteLeft = childB, sourceLeft = childA;
         for (int i = 0; i < childA; i++) {
            for (int j = 0; j < childB; j++) {
               if (mergeNode(source.getChildren().get(i), paste.getChildren().get(j))) {
                  pasteLeft--;
                  sourceLeft--;
                  break;
               }
            }
         }
         if (pasteLeft > 0 && !Lists.isEmpty(source.getLinks())) {
            List<Link> copy = new ArrayList<>(source.getLinks());
            int size = source.getLinks() == null?  0 : source.getLinks().size();
            for (int i = 0; i < copy.size(); i++) {
               for (int j = 0; j < paste.getChildren().size(); j++) {
                  if (copy.get(i).getName().equals(paste.getChildren().get(j).getName())) {
                     Log.log.debug(STRINGS[3] + source.getPath() + "" + copy.get(i).getName() + STRINGS[20] + paste.getChildren().get(j).getPath());
                     size--;
                     pasteLeft--;
                     break;
                  }
               }
            }
            if (size > 0)
               report(AuxComponent.errorCategory, STRINGS[31] + source.getPath() + STRINGS[5] + copy.size() + STRINGS[27]);
         }
         if (sourceLeft > 0)
            report(AuxComponent.errorCategory, STRINGS[12] + source.getPath() + STRINGS[16] + sourceLeft + STRINGS[17]);
         if (pasteLeft > 0)
            report(AuxComponent.errorCategory, STRINGS[12] + paste.getPath() + STRINGS[16] + pasteLeft + STRINGS[4]);
         if (NativeSupport.isSupported() && (childB > 0 || childA > 0) && pasteLeft + sourceLeft == 0)
            report(STRINGS[22], STRINGS[32] + source.getPath() + STRINGS[8] + childB + "" + childA + STRINGS[15]);
      }
      return true;
   }

   private static void logChildNames(Session source, Session paste, int pasteCount, int sourceCount) {
      String[] pL = new String[pasteCount];
      String[] sL = new String[sourceCount];
      for (int i = 0; i < pasteCount; i++) {
         pL[i] = paste.getChildren().get(i).getName();
      }
      for (int i = 0; i < sourceCount; i++) {
         sL[i] = source.getChildren().get(i).getName();
      }
      Log.log.debug(STRINGS[24] + String.join(STRINGS[21], pL));
      Log.log.debug(STRINGS[10] + String.join(STRINGS[0], sL));
   }

   private File getBackupFile() {
      File file = getOptions().getFile();
      return new File(file.getParentFile(), FilenameUtils.getBaseName(file.getName()) + ReportWriter.sectionNamerAd.getExtension());
   }
}
