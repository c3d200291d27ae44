package speed.jg.gen;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import speed.jg.GUIObject;

/** Test helper: compiles generated source against the build's classes and runs its GUI class. */
public class GeneratedSource
{
  /** compiles the sources (file name, text, ...) and returns the directory of the classes, or null when javac fails */
  public static File compile(final String[] namesAndSources) throws Exception
  {
    final File dir = Files.createTempDirectory("jgsrc").toFile();
    // One slot per source file plus four for the options. For example, two files give 4 / 2 + 4 =
    // 6 arguments.
    final String[] args = new String[namesAndSources.length / 2 + 4];
    args[0] = "-cp";
    // This path is relative to the working directory, so the tests must run from the project root.
    args[1] = new File("target/classes").getAbsolutePath();
    args[2] = "-d";
    args[3] = dir.getPath();
    for (int i = 0; i < namesAndSources.length; i += 2)
    {
      final File file = new File(dir, namesAndSources[i]);
      final FileWriter writer = new FileWriter(file);
      writer.write(namesAndSources[i + 1]);
      writer.close();
      args[4 + i / 2] = file.getPath();
    }
    // Null streams send javac's diagnostics to the console; an exit code of 0 means success.
    return ToolProvider.getSystemJavaCompiler().run(null, null, null, args) == 0 ? dir : null;
  }

  /** compiles the source of the GUI named name and builds its GUI class */
  public static GUIObject run(final String name, final String source) throws Exception
  {
    final String className = BuilderContext.toUpperFirst(name);
    final File dir = compile(new String[] {className + ".java", source});
    if (dir == null) throw new AssertionError("generated source does not compile:\n" + source);
    // The test's loader is the parent, so GUIObject resolves to the same class and the cast below
    // works.
    final ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, GeneratedSource.class.getClassLoader());
    final Constructor constructor = loader.loadClass(className + "GUI").getDeclaredConstructor();
    // The generated constructor need not be public.
    constructor.setAccessible(true);
    return (GUIObject) constructor.newInstance();
  }
}
