#!/usr/bin/env bash
# Unzips every AAR that Maven copied to target/aar-files: classes.jar and libs/*.jar into
# target/classes (the classpath the app module sees), the rest under target/aar/<name>/, where
# aapt reads res/ and app/aapt.sh reads R.txt and the manifest's package.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes
for f in aar-files/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes
  done
  [ -d "$d/res" ] || continue
  # Debian's aapt is aapt v1; rewrite the three aapt2-only forms it refuses.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
