import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.pdf.PDFGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

/** Builds the order form's DOM and prints it with the layout its XUI names: PrintForm out.pdf */
public class PrintForm {

  public static void main(String[] args) throws Exception {
    // Paths are relative to the working directory, so this must run from the folder holding
    // "example".
    File dir = new File("example");
    Document dom = DOMBuilder.getInstance().build(null, new File(dir, "order.xsd").toURI().toURL(),
        new FileReader(new File(dir, "order.xml")), new File(dir, "order.xui").toURI().toURL(), "order");
    // args[0] names the output file; without an argument this throws before anything is written.
    try (FileOutputStream out = new FileOutputStream(args[0])) {
      PDFGenerator.getInstance().print(dom).writeTo(out);
    }
  }
}
