#!/usr/bin/env bash
# Turns the Android parts that Maven cannot handle into plain build inputs: the classes of each
# AAR dependency (Maven puts no AAR on a class path), the database asset built from
# src/main/sql, and the R classes and compiled resources that aapt makes from src/main/res.
# Called by the build with its output folder; run from the project's root.
set -euo pipefail
target=$(realpath -m "${1:-target}")
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$target/aar/$name" && mkdir -p "$target/aar/$name"
  (cd "$target/aar/$name" && jar xf "../$name.aar" classes.jar res 2>/dev/null || true)
  dest="$target/classes"; [ "$name" = androidx.test.monitor ] && dest="$target/test-classes"
  [ -f "$target/aar/$name/classes.jar" ] && (cd "$dest" && jar xf "$target/aar/$name/classes.jar")
done
rm -rf "$target/assets" && mkdir -p "$target/assets/databases"
[ -d src/main/assets ] && cp -r src/main/assets/. "$target/assets/"
sqlite3 "$target/assets/databases/ricette.sqlite" < src/main/sql/ricette.sql
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$target/aar/com.android.support.recyclerview-v7/res" -S "$target/aar/com.android.support.support-compat/res" \
  --extra-packages android.support.v7.recyclerview:android.support.compat:com.baoyz.actionsheet \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -A "$target/assets" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=it.solladex.ricettesapori
PROPS
