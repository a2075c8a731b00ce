/*
 * Checks an SBGN-ML file against the XML Schema bundled on the classpath and returns the distinct
 * error messages in the order they were found. The schema is built once and cached in a static
 * field that every instance shares. If the schema cannot be built, execute returns an empty list,
 * so validation is skipped rather than failing.
 */
package lcsb.mapviewer.converter.model.sbgnml.parser.queries;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.sbgn.SbgnUtil;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class GetSbgnmlValidationErrorsQuery {
  private static final String SCHEMA_RESOURCE = "/SBGN.xsd";
  private static final Logger logger = LogManager.getLogger();
  /**
   * Stays null after a failed load, so each later call to getSchema tries to load it again.
   */
  private static Schema schema;

  public List<String> execute(final File input) {
    final Schema schema = getSchema();
    if (schema == null) {
      return new ArrayList<>();
    }

    // The insertion-ordered set keeps the first report of each message, drops repeats and keeps
    // the order they were found in.
    final Set<String> problems = new LinkedHashSet<>();

    try {
      final Validator validator = schema.newValidator();
      // do not resolve external DTDs or entities declared in the validated file
      try {
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      } catch (final SAXException e) {
        logger.warn("Cannot restrict external DTD access during SBGN-ML validation", e);
      }
      // Warnings are ignored, and errors only record their message and return, so non-fatal errors
      // do not stop validation.
      validator.setErrorHandler(new ErrorHandler() {
        @Override
        public void warning(final SAXParseException exception) {
        }

        @Override
        public void error(final SAXParseException exception) {
          problems.add(exception.getMessage());
        }

        @Override
        public void fatalError(final SAXParseException exception) {
          problems.add(exception.getMessage());
        }
      });
      validator.validate(new StreamSource(input));
    } catch (final Exception e) {
      problems.add(e.getMessage());
    }

    return new ArrayList<>(problems);
  }

  /**
   * Synchronized so that concurrent first calls build the schema only once.
   */
  private static synchronized Schema getSchema() {
    if (schema == null) {
      try {
        final URL schemaUrl = SbgnUtil.class.getResource(SCHEMA_RESOURCE);
        schema = SchemaFactory
            .newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(schemaUrl);
      } catch (final Exception e) {
        logger.error("Cannot load SBGN-ML schema, files will not be validated", e);
      }
    }
    return schema;
  }
}
