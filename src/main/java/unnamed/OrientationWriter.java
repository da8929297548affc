package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geometry.Matrix2;
import geometry.Matrix4;
import geometry.Vector3;

/**
 * Writes an orientation and a position into the XML file at the given path.
 */
public class OrientationWriter {

    public OrientationWriter(final Path path) {
        this.path = path;
    }

    public boolean saveTransform(final Matrix4 m) {
        final Matrix2 orientation = new Matrix2();
        m.get(orientation);
        final Vector3 translation = new Vector3();
        m.get(translation);

        return saveOrientation(orientation, translation);
    }

    public boolean saveOrientation(final Matrix2 orientation, final Vector3 position) {
        SceneLoader.getKey();
        try {
            final File file = this.path.toFile();
            final FileHeader oldHeader = FileReader2.readHeader(file);
            final Document doc = FileReader2.parse(FileReader2.openContent(file, oldHeader));

            if (doc == null)
                return false;

            final Element rootElement = doc.getDocumentElement();
            rootElement.normalize();

            List<Node> cameras = DomUtil.toList(rootElement.getElementsByTagName(strings[22]));

            if (Lists.isEmpty(cameras)) {
                cameras = new ArrayList<>(1);

                final Element scene = (Element) rootElement.getElementsByTagName(strings[23]).item(0);

                if (scene == null)
                    throw new IOException(strings[11]);

                final Element nodes = (Element) scene.getElementsByTagName(strings[1]).item(0);

                if (nodes == null)
                    throw new IOException(strings[8]);

                final Element cameraNode = DomUtil.appendChild(nodes, strings[17], "");

                cameras.add(cameraNode);
            }

            final Quat4f orientationQ = new Quat4f();
            orientationQ.set(orientation);

            for (final Node node : cameras) {
                final Element camera = (Element) node;
                camera.setAttribute(strings[10], strings[13]);

                // reuse the existing orientation element or create one
                Node orientationNode = camera.getElementsByTagName(strings[4]).item(0);
                if (!(orientationNode instanceof Element))
                    orientationNode = DomUtil.appendChild(camera, strings[18], "");
                final Element orientationElement = (Element) orientationNode;
                orientationElement.setTextContent("");
                orientationElement.setAttribute(strings[25], strings[2]);
                DomUtil.appendChild(orientationElement, "", String.valueOf(orientationQ.x)).setAttribute(strings[25], strings[20]);
                DomUtil.appendChild(orientationElement, "", String.valueOf(orientationQ.y)).setAttribute(strings[25], strings[0]);
                DomUtil.appendChild(orientationElement, "", String.valueOf(orientationQ.z)).setAttribute(strings[25], strings[0]);
                DomUtil.appendChild(orientationElement, "", String.valueOf(orientationQ.w)).setAttribute(strings[25], strings[0]);

                // reuse the existing position element or create one
                Node positionNode = camera.getElementsByTagName(strings[19]).item(0);
                if (!(positionNode instanceof Element))
                    positionNode = DomUtil.appendChild(camera, strings[7], "");
                final Element positionElement = (Element) positionNode;
                positionElement.setAttribute(strings[25], strings[2]);
                positionElement.setTextContent("");
                DomUtil.appendChild(positionElement, "", String.valueOf(position.x)).setAttribute(strings[25], strings[0]);
                DomUtil.appendChild(positionElement, "", String.valueOf(position.y)).setAttribute(strings[25], strings[0]);
                DomUtil.appendChild(positionElement, "", String.valueOf(position.z)).setAttribute(strings[25], strings[0]);
            }

            doc.getDocumentElement().normalize();

            try (final BackupStream bStream = new BackupStream(file, oldHeader.prefix, oldHeader.flags);
                    CountingOutputStream cStream = new CountingOutputStream(bStream)) {
                final Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(strings[26], strings[12]);
                transformer.setOutputProperty(strings[9], strings[16]);
                transformer.setOutputProperty(strings[14], strings[24]);
                transformer.setOutputProperty(strings[15], strings[21]);
                transformer.setOutputProperty(strings[3], "");
                transformer.transform(new DOMSource(rootElement), new StreamResult(cStream));
                final long streamStart = oldHeader.contentLength;
                oldHeader.contentLength = cStream.getByteCount();
            }

            oldHeader.fileLength = file.length();

            FileReader2.writeHeader(file, oldHeader);

            return true;
        } catch (final TransformerException e) {
            Log.log.error(strings[5]);
            Log.log.error(Log.stackTrace(e));
        } catch (final IOException e) {
            Log.log.error(strings[6]);
            Log.log.error(Log.stackTrace(e));
        }
        return false;
    }
    private Path path;



    //<editor-fold defaultstate="collapsed" desc="Strings">
    private static final String[] strings;

    static {
        final String[] decoded = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 72;
        boolean lastPart = false;
        while (encodedLength > 0) {
            position++;
            final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            // each segment is prefixed by the length of the following one
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart)
                break;

            // the second packed string starts with its own segment length and key
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0004';
            position = -1;
            key = 62;
            lastPart = true;
        }
        strings = decoded;
    }
    //</editor-fold>

    private static TransformerException asException(final TransformerException exception) {
        return exception;
    }
}
