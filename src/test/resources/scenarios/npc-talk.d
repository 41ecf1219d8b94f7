{
  TextDlgItem id=1 x=10 y=10 w=460 h=24 text="村长：" color=#FFD700
  TextDlgItem id=2 x=10 y=40 w=460 h=70 text="勇士，村外的野狼又在作乱了，你愿意帮忙吗？" color=#FFFFFF
}
