/*
 * Loads every JSON template under src/main/assets in a templates or magazines folder and builds
 * each into cells at size 400 with LayoutFactory and SampleLayoutBuilder. It then samples each
 * cell's shape on a 40 by 40 grid and counts how many of the sampled points also lie in a cell
 * drawn later. Every failing cell is collected into one message, so a single run lists them all.
 */
package mobi.alriro.mycollage.resource.manager;

import android.content.Context;
import android.graphics.RectF;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.create.LayoutFactory;
import mobi.alriro.lib.collage.create.SampleLayoutBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The template files under assets/templates and assets/magazines. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFilesTest {

    /** Less than half of each cell's shape lies under the cells drawn after it (sampled on a grid). */
    @Test
    public void noCellIsMostlyCoveredByTheCellsDrawnAfterIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Path> files;
        // The path is relative to the working directory, and Robolectric runs from the module
        // directory.
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/assets"))) {
            files = walk.filter(p -> p.toString().matches(".*/(templates|magazines)/.*\\.json"))
                    .collect(Collectors.toList());
        }
        // If the working directory were wrong, the walk would find no files and the test would
        // pass on nothing; this guard prevents that.
        assertTrue(files.size() > 200);
        StringBuilder bad = new StringBuilder();
        for (Path file : files) {
            // Each file gets a new builder, so cells from one template never mix with another's.
            SampleLayoutBuilder builder = new SampleLayoutBuilder(ctx, 400);
            new LayoutFactory().buildLayouts(new JSONObject(new String(Files.readAllBytes(file), "UTF-8")), builder);
            List<ImageLayout> cells = builder.getResult().getImageLayouts();
            RectF r = new RectF();
            for (ImageLayout cell : cells) {
                cell.getLocationRect(r);
                // Lays each cell out at its location rect, so getLeft and getTop give the position
                // that inCell subtracts.
                cell.layout((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
            }
            for (int i = 0; i < cells.size(); i++) {
                cells.get(i).getLocationRect(r);
                int in = 0;
                int covered = 0;
                for (int k = 0; k < 1600; k++) {
                    // Point k sits at the centre of grid square (k % 40, k / 40): k = 41 gives
                    // fractions 1.5/40 across and 1.5/40 down.
                    float x = r.left + (k % 40 + 0.5f) * r.width() / 40;
                    float y = r.top + (k / 40 + 0.5f) * r.height() / 40;
                    if (inCell(cells.get(i), x, y)) {
                        in++;
                        for (int j = i + 1; j < cells.size(); j++) {
                            if (inCell(cells.get(j), x, y)) {
                                covered++;
                                // Stops at the first covering cell, so a point under several later
                                // cells is counted once.
                                break;
                            }
                        }
                    }
                }
                // Fails when half or more of the sampled points are covered: 800 of 1600 fails. A
                // cell with no sampled point inside gives 0 >= 0 and is reported too.
                if (2 * covered >= in) {
                    bad.append(file).append(" cell ").append(i + 1).append(": ").append(covered).append('/')
                            .append(in).append('\n');
                }
            }
        }
        assertEquals("", bad.toString());
    }

    private static boolean inCell(ImageLayout cell, float x, float y) {
        // containsPoint works in the cell's own coordinates, so the canvas point is shifted by the
        // cell's left and top.
        return cell.containsPoint(x - cell.getLeft(), y - cell.getTop());
    }
}
