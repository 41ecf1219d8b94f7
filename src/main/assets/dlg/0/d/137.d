Window id=137 x=120 y=20 w=560 h=440 {
  ActionHandler3 id=2 x=20 y=10 w=130 h=130
  TextDlgItem id=11 x=20 y=144 w=130 h=24 color=#FFD700
  DrawDialogItem id=12 x=170 y=14 w=200 h=22 color=#3CB371
  ActionHandler3 id=4 x=210 y=60 w=80 h=80
  ActionHandler3 id=8 x=210 y=60 w=80 h=80 visible=0 touch=0
  CheckBoxItem id=5 x=20 y=332 w=110 h=30 text="银锭" checked=1
  CheckBoxItem id=6 x=140 y=332 w=110 h=30 text="金锭"
  BitmapItem id=9 x=260 y=332 w=30 h=30
  TextDlgItem id=7 x=295 y=335 w=90 h=26 color=#FFD700
  BitmapItem id=10 x=40 y=384 w=140 h=44 text="驯化"
  BitmapItem id=50 x=220 y=384 w=140 h=44 text="关闭"
  ActionHandler3 id=30 x=400 y=10 w=36 h=36
  ActionHandler3 id=31 x=440 y=10 w=36 h=36
  ActionHandler3 id=32 x=480 y=10 w=36 h=36
  ActionHandler3 id=33 x=520 y=10 w=36 h=36
  TextDlgItem id=51 x=20 y=180 w=60 h=24
  TextDlgItem id=52 x=80 y=180 w=60 h=24 color=#7CFC00
  TextDlgItem id=53 x=140 y=180 w=60 h=24
  TextDlgItem id=54 x=200 y=180 w=60 h=24 color=#7CFC00
  TextDlgItem id=55 x=20 y=206 w=60 h=24
  TextDlgItem id=56 x=80 y=206 w=60 h=24 color=#7CFC00
  TextDlgItem id=57 x=140 y=206 w=60 h=24
  TextDlgItem id=58 x=200 y=206 w=60 h=24 color=#7CFC00
  TextDlgItem id=59 x=20 y=232 w=60 h=24
  TextDlgItem id=60 x=80 y=232 w=60 h=24 color=#7CFC00
  TextDlgItem id=61 x=140 y=232 w=60 h=24
  TextDlgItem id=62 x=200 y=232 w=60 h=24 color=#7CFC00
  TextDlgItem id=63 x=20 y=258 w=60 h=24
  TextDlgItem id=64 x=80 y=258 w=60 h=24 color=#7CFC00
  TextDlgItem id=65 x=140 y=258 w=60 h=24
  TextDlgItem id=66 x=200 y=258 w=60 h=24 color=#7CFC00
  CheckBoxItem id=45 x=300 y=190 w=120 h=30 text="灵性驯化"
  CheckBoxItem id=46 x=430 y=190 w=120 h=30 text="属性驯化"
}
