/*
 * Checks that GetSbgnmlValidationErrorsQuery reports schema problems as message strings: a
 * well-formed map gives none, a dangling arc target gives one IDREF error, and truncated or absent
 * files give one error each.
 */
package lcsb.mapviewer.converter.model.sbgnml.parser.queries;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class GetSbgnmlValidationErrorsQueryTest {
  /**
   * %s fills the arc target; only "g" matches the single glyph id.
   */
  private static final String MAP = "<sbgn xmlns='http://sbgn.org/libsbgn/0.3'><map language='process description'>"
      + "<glyph id='g' class='macromolecule'><bbox x='0' y='0' w='9' h='9'/></glyph>"
      + "<arc class='production' source='g' target='%s'><start x='0' y='0'/><end x='9' y='9'/></arc></map></sbgn>";

  private List<String> execute(final String content) throws Exception {
    // Every call overwrites this same path.
    final File file = new File("target/map.sbgn");
    Files.writeString(file.toPath(), content);
    return new GetSbgnmlValidationErrorsQuery().execute(file);
  }

  @Test
  public void testValidation() throws Exception {
    assertEquals(List.of(), execute(String.format(MAP, "g")));
    assertEquals(List.of("cvc-id.1: There is no ID/IDREF binding for IDREF 'x'."), execute(String.format(MAP, "x")));
  }

  @Test
  public void testTruncatedAndMissingFile() throws Exception {
    // Cutting at 99 characters leaves the XML unclosed.
    assertEquals(1, execute(MAP.substring(0, 99)).size());
    assertEquals(1, new GetSbgnmlValidationErrorsQuery().execute(new File("missing.sbgn")).size());
  }
}
