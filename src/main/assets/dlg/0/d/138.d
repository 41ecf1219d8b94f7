Window id=138 x=90 y=30 w=620 h=420 {
  TextDlgItem id=5 x=10 y=6 w=140 h=24 text="0" color=#C0C0C0
  TextDlgItem id=6 x=160 y=6 w=140 h=24 text="0" color=#FFD700
  ListDialogItem id=1 x=10 y=36 w=280 h=320 column=6
  TabDialog id=2 x=300 y=6 w=310 h=350 spans=103,103,104 {
    Window id=1 x=0 y=26 w=310 h=324 {
      LinkDlgItem id=11 x=110 y=0 w=90 h=24 text="开启本页" color=#00BFFF
      ListDialogItem id=10 x=0 y=30 w=300 h=290 column=6
    }
    Window id=2 x=0 y=26 w=310 h=324 {
      LinkDlgItem id=21 x=110 y=0 w=90 h=24 text="开启本页" color=#00BFFF
      ListDialogItem id=20 x=0 y=30 w=300 h=290 column=6
    }
    Window id=3 x=0 y=26 w=310 h=324 {
      LinkDlgItem id=31 x=110 y=0 w=90 h=24 text="开启本页" color=#00BFFF
      ListDialogItem id=30 x=0 y=30 w=300 h=290 column=6
    }
    ActionHandler3 id=100 x=60 y=150 w=190 h=30 fixed=1 text="正在读取仓库"
  }
  BitmapItem id=60 x=300 y=366 w=140 h=44 text="扩充仓库"
  BitmapItem id=50 x=470 y=366 w=140 h=44 text="关闭"
}
