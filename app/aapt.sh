#!/usr/bin/env bash
# Runs Debian's aapt (v1) over the app's res/ and every unpacked AAR's res/ (../aars/target/aar):
# R.java for the app, target/R.txt, and target/resources.ap_ (manifest, resources and assets) that
# Robolectric loads. Each library package then gets a small R.java with the names of its own
# R.txt and the final ids of the app's R.txt.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r
rm -rf "$gen" target/lib-r && mkdir -p "$gen" target/lib-r
res=()
for d in ../aars/target/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --output-text-symbols target -F target/resources.ap_
for d in ../aars/target/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  cat "$d/R.txt" >> "target/lib-r/$pkg"
done
for f in target/lib-r/*; do
  pkg=$(basename "$f")
  out="$gen/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; $1 = $2 = $3 = ""; app[key] = substr($0, 4); arr[key] = ($0 ~ /{/); next }
    { key = $2 " " $3; if ((key in app) && !(key in seen)) { seen[key] = 1; names[$2] = names[$2] "\n" key } }
    END {
      print "package " pkg ";\npublic final class R {"
      for (t in names) {
        print "  public static final class " t " {"
        n = split(substr(names[t], 2), keys, "\n")
        for (i = 1; i <= n; i++) {
          split(keys[i], k, " ")
          print "    public static " (arr[keys[i]] ? "int[] " : "int ") k[2] " = " app[keys[i]] ";"
        }
        print "  }"
      }
      print "}"
    }' target/R.txt "$f" > "$out"
done
