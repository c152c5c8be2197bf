// Stand-in for the min3d 3D engine (com.evvivo.samples.min3d, not served): holds the values set on it and draws nothing; only the members this app calls.
package com.evvivo.samples.min3d.parser;

import android.content.res.Resources;

import com.evvivo.samples.min3d.core.Object3dContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Makes a parser for a model kept as a raw resource.
 */
public class Parser {

    public enum Type {
        OBJ
    }

    /**
     * This stub ignores generateMipMap, since it reads no textures. The real min3d parser applies
     * it to the model's textures.
     */
    public static IParser createParser(Type type, Resources resources, int resourceId, boolean generateMipMap) {
        return new ObjParser(resources, resourceId);
    }

    /**
     * Reads an OBJ model's text and counts its vertices ("v" lines) and faces ("f" lines); the
     * parsed object holds those counts and nothing to draw.
     */
    private static class ObjParser implements IParser {
        private final Resources resources;
        private final int resourceId;
        private Object3dContainer parsedObject;

        ObjParser(Resources resources, int resourceId) {
            this.resources = resources;
            this.resourceId = resourceId;
        }

        @Override
        public void parse() {
            // Unlike min3d's real parser, this one builds no geometry, textures or materials. It
            // only counts lines.
            int vertices = 0;
            int faces = 0;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    resources.openRawResource(resourceId), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("v ")) {
                        vertices++;
                    } else if (line.startsWith("f ")) {
                        faces++;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            parsedObject = new Object3dContainer(vertices, faces);
        }

        @Override
        public Object3dContainer getParsedObject() {
            return parsedObject;
        }
    }
}
