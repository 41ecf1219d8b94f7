Window id=212 x=250 y=100 w=300 h=260 {
  TextDlgItem id=1 x=20 y=10 w=260 h=24 color=#FFD700
  CheckBoxItem id=2 x=20 y=44 w=120 h=30 mode=1 checked=1
  CheckBoxItem id=3 x=160 y=44 w=120 h=30 mode=1
  ActionHandler3 id=4 x=20 y=80 w=60 h=40
  ActionHandler3 id=5 x=160 y=80 w=60 h=40
  LinkDlgItem id=7 x=20 y=130 w=160 h=24 color=#FFFFFF
  LinkDlgItem id=8 x=190 y=130 w=90 h=24 color=#C0C0C0
  TextDlgItem id=10 x=20 y=164 w=260 h=24 color=#FFD700
  DrawDialogItem id=6 x=20 y=200 w=160 h=44 color=#3CB371
  BitmapItem id=50 x=190 y=200 w=90 h=44 text="关闭"
}
