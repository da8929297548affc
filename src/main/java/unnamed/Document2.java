package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * A document of the validation workflow: a saved model file with who made it and changed it, its
 * versions, its notes, where it stands (pending, validated, refused) and how it stands against the
 * shared copy.
 */
public class Document2 {

	private final Path path;
	private String displayName;
	private Date created;
	private Date modified;
	private Date updated;
	private String createdBy;
	private String modifiedBy;
	private String createdVersion;
	private String savedVersion;
	private String repositoryName;
	private String label;
	private String notes;
	private DocumentState state;
	/**
	 * The change kind starts as UNDEFINED, never null, unless it is set to null.
	 */
	private ChangeKind changeKind = ChangeKind.UNDEFINED;
	private Attachment attachment;
	private Artifact ownerModel;
	private final List<ModelInfo> modelInfos = new ArrayList<>();

	public Document2(Path path) {
		this.path = path;
		// The display name starts as the base name, so "plan.v2.ifc" gives "plan.v2". A path with
		// no file name gives "null".
		this.displayName = FilenameUtils.getBaseName(String.valueOf(path.getFileName()));
	}

	public Path getPath() {
		return path;
	}

	public String getFilePath() {
		return path.toString();
	}

	// the file's name
	public String getName() {
		// This keeps the extension, unlike the display name and the key.
		return String.valueOf(path.getFileName());
	}

	// what identifies the document: its file's base name
	public String getKey() {
		// The key comes from the file and not the display name, so renaming the display leaves the
		// key unchanged.
		return FilenameUtils.getBaseName(getName());
	}

	// where the document's model comes from: its file
	public String getSource() {
		return getFilePath();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	// the last time the document's entry was brought up to date
	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	// the user who made the document, its owner
	public String getOwner() {
		// The owner is the creator as recorded. It is null until setCreatedBy.
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	// the user who changed the document last (its reviewer once it is answered)
	public String getReviewer() {
		// The reviewer is the last user to change the document.
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getCreatedVersion() {
		return createdVersion;
	}

	public void setCreatedVersion(String createdVersion) {
		this.createdVersion = createdVersion;
	}

	public String getSavedVersion() {
		return savedVersion;
	}

	public void setSavedVersion(String savedVersion) {
		this.savedVersion = savedVersion;
	}

	public String getRepositoryName() {
		return repositoryName;
	}

	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	// where the document stands in the workflow; null when it was never saved for validation
	public DocumentState getState() {
		return state;
	}

	public void setState(DocumentState state) {
		this.state = state;
	}

	// the state as text ("" for none)
	public String getStatus() {
		// The status is the enum constant's name, so it changes if a constant is renamed.
		return state == null ? "" : state.name();
	}

	public ChangeKind getChangeKind() {
		return changeKind;
	}

	public void setChangeKind(ChangeKind changeKind) {
		this.changeKind = changeKind;
	}

	// the time of the last change: modified, else created
	public Date getLastChange() {
		// Null when neither time is set.
		return modified != null ? modified : created;
	}

	// the part of the model the document was shared from
	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	// the model the document belongs to
	public Artifact getOwnerModel() {
		return ownerModel;
	}

	public void setOwnerModel(Artifact ownerModel) {
		this.ownerModel = ownerModel;
	}

	public void addModelInfo(ModelInfo info) {
		modelInfos.add(info);
	}

	public List<ModelInfo> getModelInfos() {
		// A copy, so callers cannot change the document's list.
		return new ArrayList<>(modelInfos);
	}

	@Override
	public String toString() {
		return getFilePath();
	}
}
