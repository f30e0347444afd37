/*
 * Scans the `layout` and `layout-*` folders under a resource directory and parses each XML file
 * with the data binding tool's `LayoutFileParser`, with view binding on and data binding off.
 * Bundles are grouped by layout file name, so every configuration of one layout lands in the same
 * list. A second pass points each identified `<include>` at the binding class of the layout it
 * pulls in, when that layout was parsed too. Each group then becomes one `ViewBinder`, written as
 * Java source under the output directory, and the count is printed at the end.
 */
package tools;

import android.databinding.tool.store.LayoutFileParser;
import android.databinding.tool.store.ResourceBundle;
import android.databinding.tool.store.ResourceBundle.LayoutFileBundle;
import android.databinding.tool.util.RelativizableFile;
import android.databinding.tool.writer.BaseLayoutModel;
import android.databinding.tool.writer.ViewBinder;
import android.databinding.tool.writer.ViewBinderGenerateJavaKt;
import android.databinding.tool.writer.ViewBinderKt;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** usage: ViewBindingGen <app package> <res dir> <java out dir> <scratch dir>
 *  Writes <app package>.databinding.XxxBinding for every layout (all configurations of one layout
 *  form one class), as AGP does with viewBinding enabled. Layouts with tools:viewBindingIgnore="true" are skipped. */
public final class ViewBindingGen {
  public static void main(String[] args) throws Exception {
    String pkg = args[0];
    // `res` is made absolute because `RelativizableFile.fromAbsoluteFile` relativizes each layout
    // against it.
    File res = new File(args[1]).getAbsoluteFile(), out = new File(args[2]), scratch = new File(args[3]);
    // A `TreeMap` keeps layouts in name order, so classes are generated in that order; each list
    // holds one bundle per configuration folder containing that file.
    Map<String, List<LayoutFileBundle>> byName = new TreeMap<>();
    File[] dirs = res.listFiles(f -> f.isDirectory() && (f.getName().equals("layout") || f.getName().startsWith("layout-")));
    // `listFiles` returns null when `res` is not a readable directory; then nothing is written and
    // no count is printed.
    if (dirs == null) return;
    for (File dir : dirs) {
      File[] xmls = dir.listFiles(f -> f.getName().endsWith(".xml"));
      if (xmls == null) continue;
      for (File xml : xmls) {
        File stripped = new File(scratch, dir.getName() + "/" + xml.getName());
        stripped.getParentFile().mkdirs();
        LayoutFileBundle b = LayoutFileParser.parseXml(RelativizableFile.fromAbsoluteFile(xml, res), stripped, pkg,
            f -> f, /* viewBinding */ true, /* dataBinding */ false);
        // A null bundle adds nothing, so that layout gets no binding class.
        if (b != null) byName.computeIfAbsent(b.getFileName(), k -> new ArrayList<>()).add(b);
      }
    }
    // an <include> with an id binds to the included layout's own binding class
    Map<String, String> classes = new TreeMap<>();
    // The class name comes from the first configuration of each layout, keyed by file name, which
    // is what `getIncludedLayout()` is compared with below.
    for (List<LayoutFileBundle> v : byName.values()) classes.put(v.get(0).getFileName(), v.get(0).getFullBindingClass());
    // This must run before generation, which reads the interface type set here; an include of a
    // layout that was not parsed keeps whatever type the parser gave it.
    for (List<LayoutFileBundle> v : byName.values())
      for (LayoutFileBundle b : v)
        for (ResourceBundle.BindingTargetBundle t : b.getBindingTargetBundles())
          if (t.getIncludedLayout() != null && classes.containsKey(t.getIncludedLayout()))
            t.setInterfaceType(classes.get(t.getIncludedLayout()));
    int n = 0;
    for (List<LayoutFileBundle> variations : byName.values()) {
      // The lambda ignores both arguments and always answers the app package.
      ViewBinder vb = ViewBinderKt.toViewBinder(new BaseLayoutModel(variations, (modulePackage, className) -> pkg));
      // Writes the class into `out`, under folders for its package.
      ViewBinderGenerateJavaKt.toJavaFile(vb, false).writeTo(out);
      n++;
    }
    System.out.println("ViewBindingGen: " + n + " binding classes in " + out);
  }
}
