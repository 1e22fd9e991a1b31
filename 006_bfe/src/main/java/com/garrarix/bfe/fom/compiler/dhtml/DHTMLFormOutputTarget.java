package com.garrarix.bfe.fom.compiler.dhtml;

import com.garrarix.bfe.lang.Contract;
import com.garrarix.bfe.util.PrintWriterTarget;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * 
 * A <code>DHTMLFormOutputTarget</code> generates HTML directly to some
 * high-level target, like a file, a stream, or a
 * <code>java.io.PrintWriter</code>.
 * <p>
 * The client obtains the <code>IDHTMLFormBuilder</code> from this generator
 * by calling <code>getBuilder()</code>.
 * <p>
 * When a client no longer requires this generator, close() should be called.
 * This will typically only be useful when generating a HTML file (just flushing
 * the PrintWriter and closing the file).
 * 
 */
public class DHTMLFormOutputTarget implements IDHTMLFormBuilderTarget {

    /**
     * Constructs a new DHTMLFormOutputTarget.
     * <p>
     * The generated HTML is written to a file with the given <code>fileName</code>
     * 
     * @param fileName the name of the output file.
     * @exception IOException if the output file could not be written to.
     * @post a form output target was constructed
     */
    public DHTMLFormOutputTarget(final String fileName) throws IOException {
        // Opens the named file through PrintWriterTarget. An IOException raised while opening
        // reaches the caller.
        this(new PrintWriterTarget(fileName));
    }

    /**
     * Constructs a new DHTMLFormOutputTarget.
     * <p>
     * The generated HTML is written to the OutputStream
     * <code>outputStream</code>
     * 
     * @param outputStream the outputStream to which the output is written.
     * @exception IOException if an error occurred on the stream.
     * @post a form output target was constructed
     */
    public DHTMLFormOutputTarget(final OutputStream outputStream) throws IOException {
        // The stream is wrapped in a PrintWriterTarget. The builder writes to that target's
        // PrintWriter, not to the raw stream.
        this(new PrintWriterTarget(outputStream));
    }

    /**
     * Constructs a new DHTMLFormOutputTarget.
     * <p>
     * The generated HTML is written to the PrintWriter
     * <code>printWriter</code>.
     * 
     * @param printWriter the printWriter to which the output is written.
     * @exception IOException if an error occurred on the stream.
     * @post a form output target was constructed
     */
    public DHTMLFormOutputTarget(final PrintWriter printWriter) throws IOException {
        this(new PrintWriterTarget(printWriter));
    }

    /**
     * Constructs a new DHTMLFormOutputTarget.
     * <p>
     * The generated HTML is written to the PrintWriter contained in
     * <code>printWriterTarget</code>.
     * 
     * @param printWriterTarget a <code>PrintWriterTarget</code> encapsulating
     *            the <code>PrintWriter</code>.
     * @post a form output target was constructed
     */
    private DHTMLFormOutputTarget(final PrintWriterTarget printWriterTarget) throws IOException {
        // The target is stored first because close() needs it to release the output.
        m_printWriterTarget = printWriterTarget;
        m_builder = new DHTMLFormBuilder();
        // The builder and this target share one PrintWriter. Closing the target ends all output
        // from the builder.
        m_builder.setPrintWriter(m_printWriterTarget.getPrintWriter());
    }

    /**
     * Returns the builder to be used with this generator.
     */
    public IDHTMLFormBuilder getBuilder() {
        // Every call returns the same builder, created in the constructor.
        return m_builder;
    }

    public void close() {
        try {
            // An IOException on close goes to Contract.unreachable and is not rethrown, so close()
            // declares no checked exception.
            m_printWriterTarget.close();
        } catch (IOException e) {
            Contract.unreachable("Unexpected exception: " + e);
        }
    }

    // ------------------------------------------------------------------------
    // Private.

    /** The print writer target to write the HTML output to. */
    private final PrintWriterTarget m_printWriterTarget;

    /** The builder for the HTML generation. */
    private DHTMLFormBuilder m_builder;
}
