/*
 * Writes a dataset's model to a file in the background while a modal progress dialog shows
 * progress, then acts on the status text the writer returns. importFile derives a directory and
 * name from the dataset's stored path and hands off to importFileWithOptions. That method resolves
 * the target file, optionally links shared-model attachments through prepareSharedModel and
 * syncModelState, starts ModelWriter.writeAsync, and blocks on the dialog until the future
 * completes. A status with the success prefix is recorded against the document and announced as a
 * shared-group change; other statuses, and successes under the runtime flag, are posted as an
 * event.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class ModelImporter {
    private ModelImporter() {}

    /**
     * Created lazily by the first import and reused by later ones, so its parent window comes from
     * the first call; later calls only replace its message.
     */
    private static ProgressDialog progressDialog = null;

    public static String importFile(final Window mainWindow, final Dataset model, final AppInfo appInfo, final DialogRegistry dialogRegistry) {
        Path defaultPath = appInfo.getDefaultPath();
        String fileName = appInfo.getFileName();
        String name = "";

        // A non-empty stored path overrides the application defaults: for dir/part.step the
        // directory becomes dir and the name becomes part. Without one, the name stays empty.
        String value = model.getValue(SourceKey.FILE_PATH);
        if (value != null && !value.equals("")) {
            defaultPath = Paths.get(value).getParent();
            name = FilenameUtils.getBaseName(value);
        }

        return importFileWithOptions(mainWindow, model, appInfo, dialogRegistry,
            name, defaultPath, fileName, "", "", null, false, null);
    }

    /**
     * importFileWithOptions
     *
     * @param mainWindow   Parent window for progressDialog.
     * @param path         Directory in which the target file is resolved.
     * @param document     May be null.
     * @return the status message, or null if the thread was interrupted while waiting
     */
    public static String importFileWithOptions(Window mainWindow, Dataset model, AppInfo appInfo, DialogRegistry dialogRegistry,
                                               String name, Path path, String fileName, String comment,
                                               String shortName, @Nullable final Document2 document, boolean isSharedReal, String shortName2) {
        try {
            final Artifact artifact = model.getModel();
            final Attachment attachment = model.getAttachment();
            final boolean runtimeFlag = RuntimeFlags.isEnabled();

            // The trimmed name is turned into a file name by the section namer and resolved inside
            // path. A false result from prepareTarget aborts with an empty string, which callers
            // can tell apart from the null returned on interruption.
            File file = path.resolve(ReportWriter.sectionNamerU.fileName(name.trim(), true)).toFile();
            if(!Files2.prepareTarget(file)) {
                Log.log.error(strings[19] + file);
                return "";
            }
            final long currentTime = new Date().getTime();
            final long time = Log.now();
            Log.log.info(strings[1] + model.getName() + strings[10] + name + strings[8] + path);

            final String progressDialogTitle = strings[23] + name + strings[13] + path + strings[5];
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mainWindow, Dialog.ModalityType.APPLICATION_MODAL, progressDialogTitle, true, true, "");
            }
            ProgressDialog progressDialog = ModelImporter.progressDialog;
            progressDialog.setMessage(progressDialogTitle);

            final BiConsumer<Float, String> progressBarUpdater = (progress, message) -> {
                progressDialog.setProgress(progress);
                progressDialog.setStatusText(message);
            };

            CompletableFuture<PropertyMap> futurePropertyTable;
            try {
                prepareSharedModel(model, name, document, isSharedReal, artifact, attachment);

                final AppInfo modelAppInfo = appInfo;
                final Path tempDir = Files.createTempDirectory(strings[3]);


                futurePropertyTable = ModelWriter.writeAsync(file, name, tempDir.toFile(), attachment, fileName, currentTime, modelAppInfo, BuildInfo.getVersion(), BuildInfo.getBuildDate(),
                    comment, shortName, progressBarUpdater, shortName2);
            } catch (IOException e) {
                // An IOException from creating the temporary directory or starting the write
                // becomes an already completed future holding an error entry, so the waiting and
                // status handling below run the same way for both outcomes.
                final String extErrMsg = strings[11];
                final PropertyMap propertyTable = new PropertyMap();
                propertyTable.put(strings[15], extErrMsg);
                futurePropertyTable = CompletableFuture.completedFuture(propertyTable);
                Log.log.error(extErrMsg);
            }

            // Only an unfinished write shows the dialog: hide is queued on the Swing event thread
            // for when the future completes, and the application-modal show blocks until then.
            if (!futurePropertyTable.isDone()) {
                futurePropertyTable.thenRunAsync(progressDialog::hide, SwingUtilities::invokeLater);
                progressDialog.show();
            }


            assert(futurePropertyTable.isDone());
            String errMsg = null;
            PropertyMap errTable = null;
            try {
                errTable = futurePropertyTable.get();
                errMsg = errTable.getString(strings[22], "");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } catch (ExecutionException e) {
                errMsg = Log.stackTrace(e);
            }


            // The status doubles as a success marker, and the text after its first seven
            // characters names the imported component, so ABCDEFGWidget yields Widget.
            if (errMsg.startsWith(strings[9])) {
                Log.timing(strings[20] + name, time);

                if(document != null) {
                    final String importedComponentName = errMsg.substring(7);
                    final DocumentState docState = document.getState();

                    // the owner can be null
                    final DatasetFactory facTC = document.getOwnerModel() != null ? document.getOwnerModel().getItems() : null;
                    // The subset matches prepareSharedModel's choice: ValidationProcess when the
                    // document has state, Subscriptions otherwise. With no owner model, the lookup
                    // starts from null, and when no child matches, the import is recorded on the
                    // dataset itself.
                    final Dataset parentSubset = (facTC != null) ? facTC.getSubset((docState != null) ? ElementType.ValidationProcess : ElementType.Subscriptions) : null;
                    Dataset parent = Dataset.findChild(parentSubset, importedComponentName);

                    if(parent == null) {
                        Log.log.warn(strings[6]);
                        parent = model;
                    }

                    final String versionKind = !shortName2.contains(strings[2]) ? strings[24] : null;
                    parent.recordImport(versionKind, importedComponentName, fileName, shortName, comment, currentTime);
                }

                if (document == null || runtimeFlag) {
                    Log.log.warn(strings[12]);
                }

                // Managed datasets with a document also get a ModelInfo built from the writer's
                // result map and marked clean and unlocked. The casts narrow the long ids to int.
                if(document != null && DatasetFactory.isManaged(model)){
                    ModelInfo info = artifact.getModelStorage().createInfo(document.getSource());

                    info.kind = strings[0];
                    info.parentId = (int)model.getParent().getId();
                    info.setDataset(model);
                    info.datasetId = (int)model.getId();

                    info.dirty = false;
                    info.locked = false;
                    info.content = (byte[])errTable.get(strings[17]);
                    info.primaryValue = errTable.getString(strings[25], "");
                    info.secondaryValue = errTable.getString(strings[21], "");

                    document.addModelInfo(info);
                }

                PropertyMap pt = new PropertyMap();
                pt.put(strings[14], model);
                pt.put(strings[16], file);
                DialogRegistry.getInstance().fire(ListChange.GROUP_SHARED, pt);

                // With the runtime flag off, a successful import returns here; with it on, the
                // status is also posted as an event below.
                if (!runtimeFlag) {
                    return errMsg;
                }
            }

            // Reached by any status without the success prefix, and by successes when the runtime
            // flag is on. The posted message combines the name and the status, and that status is
            // also returned.
            String title1 = strings[4];
            Event2 event2 = EventFactory.create("", title1, 0.0F);
            event2.setMessage(strings[7] + name + strings[26] + errMsg);
            event2.post();

            return errMsg;
        }
        catch (IOException e) {
            throw rethrow(e);
        }
    }


    /**
     * Runs before the write. It does nothing without a document, or when the document has no state
     * and isSharedReal is false. Otherwise it finds the child named by the document key in the
     * owner model's Subscriptions or ValidationProcess subset and passes it to syncModelState.
     */
    protected static void prepareSharedModel(Dataset selectedDataset, String moduleName, Document2 document, boolean isSharedReal,
                                             Artifact artifact, Attachment attachment) {
        if (document == null) {
            return;
        }
        DocumentState docState = document.getState();
        if (docState == null && !isSharedReal) {
            return;
        }
        final DatasetFactory facTC = document.getOwnerModel() != null ? document.getOwnerModel().getItems() : null;
        Dataset syncSubset = Dataset.findChild((facTC != null) ? facTC.getSubset(((docState == null) ? ElementType.Subscriptions : ElementType.ValidationProcess)) : null,
                                                                    document.getKey());

        syncModelState(selectedDataset, moduleName, document, artifact, attachment, syncSubset);
    }

    /**
     * Links attachments through the attachment's ChangeDispatcher. It returns early when no sync
     * subset was found, or when that subset's parent type code is the ValidationProcess ordinal.
     */
    protected static void syncModelState(Dataset selectedDataset, String moduleName, Document2 document, Artifact artifact, Attachment attachment, Dataset syncSubset) {
        final boolean runtimeFlag = RuntimeFlags.isEnabled();
        if (syncSubset == null) {
            return;
        }

        if(syncSubset.getParent().getTypeCode() == ElementType.ValidationProcess.ordinal()) {
            return;
        }

        ChangeDispatcher changeDispatcher = attachment.getDispatcher();
        Dataset targetSubset = artifact.getItems().getSubset(ElementType.ValidationProcess);

        // A subset whose name differs from moduleName gets a new attachment under the
        // ValidationProcess subset, or id 0 when there is none. That attachment is tagged with the
        // document key, copies the selected dataset's properties and is linked from the selected
        // dataset's attachment; the subset link below then happens only with the runtime flag on.
        if (!syncSubset.getName().equals(moduleName)) {
            Attachment newAttachment = changeDispatcher.createAttachment(moduleName, 0,
                ((targetSubset != null) ? targetSubset.getId() : 0), null);
            Dataset spoofDataset = newAttachment.getLayer();
            spoofDataset.setAttribute(strings[18], document.getKey(), true);
            spoofDataset.getProperties().putAll(selectedDataset.getProperties());

            changeDispatcher.link(selectedDataset.getAttachment(), newAttachment, true);
            if (!runtimeFlag) {
                return;
            }
        }

        changeDispatcher.link(syncSubset.getAttachment(), (targetSubset != null) ? targetSubset.getAttachment() : null, true);
    }

    /**
     * The unchecked cast to T lets a checked exception leave without a throws clause. The method
     * never returns, and its RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static private final String[] strings;

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked with its own key.
    static {
        // Blocks are decoded in turn into one array, so the second block's indexes continue after
        // the first's. Each block has its own first chunk length and key, and each char is XORed
        // with that key combined with a seven-step cycling mask. After each chunk, the char at pos
        // gives the next length.
        String[] decodedStrings = new String[27];
        int i = 0;

        String[] blocks = { "", "" };
        int[] firstChunkLengths = { 3, 10 };
        int[] keys = { 81, 115 };
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int dataLength = data.length();
            int chunkLength = firstChunkLengths[block];
            int pos = -1;
            while (dataLength > 0) {
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 96;
                            break;
                        case 1:
                            mask = 76;
                            break;
                        case 2:
                            mask = 46;
                            break;
                        case 3:
                            mask = 31;
                            break;
                        case 4:
                            mask = 53;
                            break;
                        case 5:
                            mask = 10;
                            break;
                        default:
                            mask = 53;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (keys[block] ^ mask));
                    j++;
                } while (j < chars.length);
                decodedStrings[i++] = new String(chars).intern();
                if ((pos += chunkLength) >= dataLength) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }
        }
        strings = decodedStrings;
    }
}
